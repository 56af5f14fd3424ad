package net.jaldavio.calclensthin;

import android.widget.TextView;

/**
 * Passes 2 and true to ActMain.applyParamRangeText for the edited field.
 */
final class ValueCommitListener2Forced implements TextUpdater
{
    final ActMain activity;

    ValueCommitListener2Forced(ActMain activity)
    {
        this.activity = activity;
    }

    @Override
    public final void updateText(TextView field)
    {
        ActMain.applyParamRangeText(this.activity, field, 2, true);
    }
}
