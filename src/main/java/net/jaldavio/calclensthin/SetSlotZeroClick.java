package net.jaldavio.calclensthin;

import android.view.View;

final class SetSlotZeroClick implements View.OnClickListener {

  final ActMain main;

 SetSlotZeroClick(ActMain main) {
  this.main = main;
 }

 @Override
 public final void onClick(View v) {
  // Slider shown or hidden, then the value field focused, both for slot 0.
  ActMain.toggleParamSlider(main, 0);
  ActMain.requestParamFocus(main, 0);
 }
}
