/*
 * TextUpdater that calls ActMain.applyParamRangeText with the held ActMain, the given TextView,
 * index 1 and the flag false.
 */
package net.jaldavio.calclensthin;

import android.widget.TextView;

final class ApplyTextUnitOne implements TextUpdater {

 final ActMain main;

 ApplyTextUnitOne(ActMain main) {
  this.main = main;
 }

 @Override
 public final void updateText(TextView view) {
  // Range minimum text for index 1.
  ActMain.applyParamRangeText(main, view, 1, false);
 }
}
