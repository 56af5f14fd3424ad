/*
 * TextUpdater bound to one ActMain; each updateText call forwards the given field unchanged to
 * ActMain.applyApertureRangeText with the stored activity.
 */
package net.jaldavio.calclensthin;

import android.widget.TextView;

/**
 * Passes false to ActMain.applyApertureRangeText; ValueCommitToggleForced passes true.
 */
final class ValueCommitListenerToggle implements TextUpdater
{
    final ActMain activity;

    ValueCommitListenerToggle(ActMain activity)
    {
        this.activity = activity;
    }

    @Override
    public final void updateText(TextView field)
    {
        ActMain.applyApertureRangeText(this.activity, field, false);
    }
}
