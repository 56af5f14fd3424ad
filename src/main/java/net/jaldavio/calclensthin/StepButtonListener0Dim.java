/*
 * Click handler bound to one ActMain at construction; whichever view is clicked, the same call
 * with the same arguments is made.
 */
package net.jaldavio.calclensthin;

import android.view.View;

/**
 * Calls ActMain.nudgeParam with 0 and false; StepButtonListener0 passes true.
 */
final class StepButtonListener0Dim implements View.OnClickListener
{
    final ActMain activity;

    StepButtonListener0Dim(ActMain activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        ActMain.nudgeParam(this.activity, 0, false);
    }
}
