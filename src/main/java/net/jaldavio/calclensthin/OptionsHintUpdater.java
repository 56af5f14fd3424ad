package net.jaldavio.calclensthin;

import android.widget.TextView;

/**
 * commits the wavelength edit of the "options" screen.
 * 
 *
 */
final class OptionsHintUpdater implements TextUpdater
{
    final ActOptions options;
    
    /**
     * creates instance.
     * 
     * @param options   reference to calling activity
     */
    OptionsHintUpdater(ActOptions options) {
        this.options = options;
    }

    @Override
    public final void updateText(TextView t) {
        // Forwards unchanged to the options activity; this class adds no logic of its own.
        options.commitDiffWave(t);
    }

}
