package net.jaldavio.calclensthin;

import android.view.View;

/**
 * click listener that resets the values of the "options" screen to their
 * defaults.
 * 
 *
 */
final class OptionsResetClickListener implements View.OnClickListener
{
    final ActOptions options;
    
    /**
     * creates instance.
     * 
     * @param options   reference to calling activity
     */
    OptionsResetClickListener(ActOptions options) {
        this.options = options;
    }

    @Override
    public final void onClick(View v) {
        // Stays 1 for the whole sequence and returns to 0 only at the end; if a step throws, it
        // stays 1.
        options.lockState = 1;
        options.markParamsChanged();
        // Model defaults are applied before labels, fields and controls are redrawn.
        LensDiagram.resetToDefaults(true);
        options.refreshCheckBoxes();
        options.updateFields();
        options.updateDofText();
        options.lockState = 0;
    }

}
