package net.jaldavio.calclensthin;

import android.view.View;

final class SetSlotTwoClick implements View.OnClickListener {

  final ActMain main;

 SetSlotTwoClick(ActMain main) {
  this.main = main;
 }

 @Override
 public final void onClick(View v) {
  // Slider shown or hidden, then the value field focused, both for slot 2.
  ActMain.toggleParamSlider(main, 2);
  ActMain.requestParamFocus(main, 2);
 }
}
