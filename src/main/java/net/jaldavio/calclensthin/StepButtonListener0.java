/*
 * Click handler bound to one ActMain at construction; the clicked view is ignored, so every view
 * it is set on makes the same call.
 */
package net.jaldavio.calclensthin;

import android.view.View;

/**
 * Calls ActMain.nudgeParam with 0 and true; StepButtonListener0Dim passes false.
 */
final class StepButtonListener0 implements View.OnClickListener
{
    final ActMain activity;

    StepButtonListener0(ActMain activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        ActMain.nudgeParam(this.activity, 0, true);
    }
}
