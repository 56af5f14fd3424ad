package net.jaldavio.calclensthin;

import android.widget.TextView;

/**
 * Passes 0 and true to ActMain.applyParamRangeText for the edited field.
 */
final class ValueCommitListener0Forced implements TextUpdater
{
    final ActMain activity;

    ValueCommitListener0Forced(ActMain activity)
    {
        this.activity = activity;
    }

    @Override
    public final void updateText(TextView field)
    {
        ActMain.applyParamRangeText(this.activity, field, 0, true);
    }
}
