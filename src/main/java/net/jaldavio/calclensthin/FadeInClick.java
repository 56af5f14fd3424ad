/*
 * Click listener that first starts the fade_in animation on the activity's advertText view and
 * then calls ActMain.onAdvertClick with the activity.
 */
package net.jaldavio.calclensthin;

import android.view.View;
import android.view.animation.AnimationUtils;

final class FadeInClick implements View.OnClickListener {

  final ActMain main;

 FadeInClick(ActMain main) {
  this.main = main;
 }

 @Override
 public final void onClick(View v) {
    main.advertText.startAnimation(AnimationUtils.loadAnimation(main, R.anim.fade_in));
    ActMain.onAdvertClick(main);
 }
}
