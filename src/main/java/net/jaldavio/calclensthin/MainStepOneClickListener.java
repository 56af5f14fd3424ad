package net.jaldavio.calclensthin;

import android.view.View;

/**
 * click listener that nudges slot 1 right.
 * 
 *
 */
final class MainStepOneClickListener implements View.OnClickListener
{
    final ActMain main;
    
    /**
     * creates instance.
     * 
     * @param main  reference to calling activity
     */
    MainStepOneClickListener(ActMain main) {
        this.main = main;
    }
    
    
    @Override
    public final void onClick(View v) {
        // Nudges slot 1 right; the clicked view plays no part.
        ActMain.nudgeParam(main, 1, false);
    }

}
