package net.jaldavio.calclensthin;

import android.widget.TextView;

/**
 * commits the circle of confusion edit of the "options" screen.
 * 
 *
 */
final class OptionsNoteUpdater implements TextUpdater
{
    final ActOptions options;
    
    /**
     * creates instance.
     * 
     * @param options   reference to calling activity
     */
    OptionsNoteUpdater(ActOptions options) {
        this.options = options;
    }

    @Override
    public final void updateText(TextView t) {
        // Forwards unchanged to the options activity; this class adds no logic of its own.
        options.commitDof(t);
    }

}
