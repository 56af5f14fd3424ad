package net.jaldavio.calclensthin;

import android.view.View;

/**
 * Calls ActMain.nudgeParam with index 1 and true on click.
 */
final class StepButtonListener1 implements View.OnClickListener
{
    final ActMain activity;

    StepButtonListener1(ActMain activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        ActMain.nudgeParam(this.activity, 1, true);
    }
}
