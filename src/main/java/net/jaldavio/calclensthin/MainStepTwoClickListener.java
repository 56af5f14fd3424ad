package net.jaldavio.calclensthin;

import android.view.View;

/**
 * click listener that nudges slot 2 right.
 * 
 */
final class MainStepTwoClickListener implements View.OnClickListener
{
    final ActMain main;
    
    /**
     * creates instance.
     * 
     * @param main  reference to calling activity
     */
    MainStepTwoClickListener(ActMain main) {
        this.main = main;
    }
    
    
    @Override
    public final void onClick(View v) {
        // Same as step one but for slot 2; the clicked view is not used.
        ActMain.nudgeParam(main, 2, false);
    }

}
