/*
 * TextUpdater bound to one ActMain; each updateText call forwards the given field unchanged to
 * ActMain.applyApertureRangeText with the stored activity.
 */
package net.jaldavio.calclensthin;

import android.widget.TextView;

/**
 * Passes true to ActMain.applyApertureRangeText; ValueCommitListenerToggle passes false.
 */
final class ValueCommitToggleForced implements TextUpdater
{
    final ActMain activity;

    ValueCommitToggleForced(ActMain activity)
    {
        this.activity = activity;
    }

    @Override
    public final void updateText(TextView field)
    {
        ActMain.applyApertureRangeText(this.activity, field, true);
    }
}
