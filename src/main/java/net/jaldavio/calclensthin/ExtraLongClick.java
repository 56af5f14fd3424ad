package net.jaldavio.calclensthin;

import android.view.View;

final class ExtraLongClick implements View.OnLongClickListener {

 final ActMain main;

 ExtraLongClick(ActMain main) {
  this.main = main;
 }

 @Override
 public final boolean onLongClick(View v) {
  // A long press reaches the same handler as the points click.
  ActMain.toggleApertureRange(main);
  return true;
 }
}
