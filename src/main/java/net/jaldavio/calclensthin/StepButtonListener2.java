package net.jaldavio.calclensthin;

import android.view.View;

/**
 * Calls ActMain.nudgeParam with index 2 and true on click.
 */
final class StepButtonListener2 implements View.OnClickListener
{
    final ActMain activity;

    StepButtonListener2(ActMain activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        ActMain.nudgeParam(this.activity, 2, true);
    }
}
