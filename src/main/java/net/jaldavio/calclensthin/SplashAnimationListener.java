package net.jaldavio.calclensthin;

import android.view.animation.Animation;

/**
 * animation listener of the splash screen without any action.
 * 
 *
 */
final class SplashAnimationListener implements Animation.AnimationListener
{
    final ActSplash splash;
    
    
    /**
     * creates instance.
     * 
     * @param splash    reference to calling activity
     */
    SplashAnimationListener(ActSplash splash) {
        this.splash = splash;
    }
    
    /**
     * All three callbacks are empty; nothing happens when the splash animation starts, repeats or
     * ends.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        /*
         * no operation
         */
    }
    @Override
    public final void onAnimationStart(Animation animation) {
        /*
         * no operation
         */
    }
    @Override
    public final void onAnimationRepeat(Animation animation) {
        /*
         * no operation
         */
    }
}
