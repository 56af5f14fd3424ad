package net.jaldavio.calclensthin;

import android.widget.TextView;

/**
 * Passes 1 and true to ActMain.applyParamRangeText for the edited field.
 */
final class ValueCommitListener1Forced implements TextUpdater
{
    final ActMain activity;

    ValueCommitListener1Forced(ActMain activity)
    {
        this.activity = activity;
    }

    @Override
    public final void updateText(TextView field)
    {
        ActMain.applyParamRangeText(this.activity, field, 1, true);
    }
}
