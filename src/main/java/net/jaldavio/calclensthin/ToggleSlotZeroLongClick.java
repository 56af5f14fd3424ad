/*
 * Long-click listener that calls ActMain.toggleParamRange for index 0 and returns true to consume
 * the press.
 */
package net.jaldavio.calclensthin;

import android.view.View;

final class ToggleSlotZeroLongClick implements View.OnLongClickListener {

  final ActMain main;

 ToggleSlotZeroLongClick(ActMain main) {
  this.main = main;
 }

 @Override
 public final boolean onLongClick(View v) {
   ActMain.toggleParamRange(main, 0);
   return true;
 }
}
