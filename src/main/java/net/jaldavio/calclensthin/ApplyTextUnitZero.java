package net.jaldavio.calclensthin;

import android.widget.TextView;

final class ApplyTextUnitZero implements TextUpdater {

 final ActMain main;

 ApplyTextUnitZero(ActMain main) {
  this.main = main;
 }

 @Override
 public final void updateText(TextView view) {
  // Unit text for index 0, with the flag always false.
  ActMain.applyParamRangeText(main, view, 0, false);
 }
}
