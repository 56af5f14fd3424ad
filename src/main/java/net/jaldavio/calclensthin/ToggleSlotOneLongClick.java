/*
 * Long-click listener that calls ActMain.toggleParamRange for index 1 and returns true to consume
 * the press.
 */
package net.jaldavio.calclensthin;

import android.view.View;

final class ToggleSlotOneLongClick implements View.OnLongClickListener {

  final ActMain main;

 ToggleSlotOneLongClick(ActMain main) {
  this.main = main;
 }

 @Override
 public final boolean onLongClick(View v) {
  ActMain.toggleParamRange(main, 1);
  return true;
 }
}
