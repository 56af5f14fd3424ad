/*
 * Long-click listener that calls ActMain.showCofcDialog and returns true, so Android treats the
 * long press as consumed.
 */
package net.jaldavio.calclensthin;

import android.view.View;

final class ClearLongClick implements View.OnLongClickListener {

  final ActMain main;

 ClearLongClick(ActMain main) {
  this.main = main;
 }

 @Override
 public final boolean onLongClick(View v) {
  ActMain.showCofcDialog(main);
  return true;
 }
}
