package net.jaldavio.calclensthin;

import android.widget.TextView;

/**
 * Passes 2 and false to ActMain.applyParamRangeText for the edited field.
 */
final class ValueCommitListener2 implements TextUpdater
{
    final ActMain activity;

    ValueCommitListener2(ActMain activity)
    {
        this.activity = activity;
    }

    @Override
    public final void updateText(TextView field)
    {
        ActMain.applyParamRangeText(this.activity, field, 2, false);
    }
}
