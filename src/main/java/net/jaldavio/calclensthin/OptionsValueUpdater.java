package net.jaldavio.calclensthin;

import android.widget.TextView;

/**
 * commits the refractive index n edit of the "options" screen.
 * 
 *
 */
final class OptionsValueUpdater implements TextUpdater
{
    final ActOptions options;
    
    /**
     * creates instance.
     * 
     * @param options   reference to calling activity
     */
    OptionsValueUpdater(ActOptions options) {
        this.options = options;
    }

    @Override
    public final void updateText(TextView t) {
        // Forwards unchanged to the options activity; this class adds no logic of its own.
        options.commitRefIndN(t);
    }

}
