package net.jaldavio.calclensthin;

import android.widget.TextView;

/**
 * commits the plane separation edit of the "options" screen.
 * 
 *
 */
final class OptionsLabelUpdater implements TextUpdater
{
    final ActOptions options;
    
    /**
     * creates instance.
     * 
     * @param options   reference to calling activity
     */
    OptionsLabelUpdater(ActOptions options) {
        this.options = options;
    }

    @Override
    public final void updateText(TextView t) {
        // Forwards unchanged to the options activity; this class adds no logic of its own.
        options.commitPlaneSepn(t);
    }

}
