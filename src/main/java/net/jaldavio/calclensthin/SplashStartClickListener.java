package net.jaldavio.calclensthin;

import android.content.Intent;
import android.view.View;

/**
 * click listener that starts the main activity
 * 
 *
 */
final class SplashStartClickListener implements View.OnClickListener
{
    final ActSplash splash;
    
    /**
     * creates instance.
     * 
     * @param splash    reference to calling activity
     */
    SplashStartClickListener(ActSplash splash) {
        this.splash = splash;
    }
    
    
    @Override
    public final void onClick(View v) {
        // Make an intent
        Intent i = new Intent(splash, ActMain.class);
        // Only starts the main activity; the splash activity is not finished here.
        splash.startActivity(i);
    }
}
