package net.jaldavio.calclensthin;

import android.view.View;

/**
 * A click calls ActMain.nudgeAperture with true (left) on the owning activity.
 */
final class ToggleButtonListener implements View.OnClickListener
{
    final ActMain activity;

    ToggleButtonListener(ActMain activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        ActMain.nudgeAperture(this.activity, true);
    }
}
