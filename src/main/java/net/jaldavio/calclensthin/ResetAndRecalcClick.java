package net.jaldavio.calclensthin;

import android.view.View;

final class ResetAndRecalcClick implements View.OnClickListener {

  final ActMain main;

 ResetAndRecalcClick(ActMain main) {
  this.main = main;
 }

 @Override
 public final void onClick(View v) {
  // Result cells are hidden before enable state and recalculation run.
  ActMain.toggleApertureSlider(main);
  ActMain.focusApertureEdit(main);
 }
}
