package net.jaldavio.calclensthin;

import android.view.View;

final class ExtraLongClick implements View.OnLongClickListener {

 final ActMain main;

 ExtraLongClick(ActMain main) {
  this.main = main;
 }

 @Override
 public final boolean onLongClick(View v) {
  // A long press shows or hides the aperture range fields.
  ActMain.toggleApertureRange(main);
  return true;
 }
}
