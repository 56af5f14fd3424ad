/*
 * Long-click listener that calls ActMain.toggleParamRange for index 2 and returns true to consume
 * the press.
 */
package net.jaldavio.calclensthin;

import android.view.View;

final class ToggleSlotTwoLongClick implements View.OnLongClickListener {

  final ActMain main;

 ToggleSlotTwoLongClick(ActMain main) {
  this.main = main;
 }

 @Override
 public final boolean onLongClick(View v) {
  ActMain.toggleParamRange(main, 2);
  return true;
 }
}
