package net.jaldavio.calclensthin;

import android.view.View;

/**
 * click listener that nudges the aperture right.
 * 
 */
final class MainRecalcClickListener implements View.OnClickListener
{
    final ActMain main;
    
    /**
     * creates instance.
     * 
     * @param main  reference to calling activity
     */
    MainRecalcClickListener(ActMain main) {
        this.main = main;
    }
    
    @Override
    public final void onClick(View v) {
        // Nudges the aperture right; which view was clicked plays no part.
        ActMain.nudgeAperture(main, false);
    }

}
