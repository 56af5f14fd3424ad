package net.jaldavio.calclensthin;

import android.view.View;

final class SetSlotOneClick implements View.OnClickListener {

  final ActMain main;

 SetSlotOneClick(ActMain main) {
  this.main = main;
 }

 @Override
 public final void onClick(View v) {
  // Slider shown or hidden, then the value field focused, both for slot 1.
  ActMain.toggleParamSlider(main, 1);
  ActMain.requestParamFocus(main, 1);
 }
}
