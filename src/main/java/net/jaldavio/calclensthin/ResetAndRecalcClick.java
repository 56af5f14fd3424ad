package net.jaldavio.calclensthin;

import android.view.View;

final class ResetAndRecalcClick implements View.OnClickListener {

  final ActMain main;

 ResetAndRecalcClick(ActMain main) {
  this.main = main;
 }

 @Override
 public final void onClick(View v) {
  // Aperture slider shown or hidden, then the aperture field focused.
  ActMain.toggleApertureSlider(main);
  ActMain.focusApertureEdit(main);
 }
}
