package net.jaldavio.calclensthin;

import android.view.View;

/**
 * click listener that starts selection task 2.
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
    public final void onClick(View arg0) {
        // Same as step one but for task 2; the clicked view is not used.
        ActMain.nudgeParam(main, 2, false);
    }

}
