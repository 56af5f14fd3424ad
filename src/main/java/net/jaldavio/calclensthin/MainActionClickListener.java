package net.jaldavio.calclensthin;

import android.view.View;

/**
 * click listener that forwards the click to the main activity
 * 
 *
 */
final class MainActionClickListener implements View.OnClickListener
{
    final ActMain main;
    
    /**
     * creates instance.
     * 
     * @param main  reference to calling activity
     */
    MainActionClickListener(ActMain main) {
        this.main = main;
    }
    
    
    @Override
    public final void onClick(View v) {
        // The clicked view is not passed on.
        ActMain.showResultAreasDialog(main);
    }
}
