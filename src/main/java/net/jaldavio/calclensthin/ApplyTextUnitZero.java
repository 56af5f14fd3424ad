/*
 * TextUpdater that calls ActMain.applyParamRangeText with the held ActMain, the given TextView,
 * index 0 and the flag false.
 */
package net.jaldavio.calclensthin;

import android.widget.TextView;

final class ApplyTextUnitZero implements TextUpdater {

 final ActMain main;

 ApplyTextUnitZero(ActMain main) {
  this.main = main;
 }

 @Override
 public final void updateText(TextView view) {
  // Range minimum text for index 0.
  ActMain.applyParamRangeText(main, view, 0, false);
 }
}
