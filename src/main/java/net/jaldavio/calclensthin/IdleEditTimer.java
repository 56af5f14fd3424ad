/*
 * One-shot timer that fires three seconds after start and shows the parameter-edit hint unless
 * HintDialogs.showVersionHints returns true.
 */
package net.jaldavio.calclensthin;

import android.os.CountDownTimer;

final class IdleEditTimer extends CountDownTimer
{
    final ActMain activity;

    IdleEditTimer(ActMain activity)
    {
        super(3000, 3000);
        this.activity = activity;
    }

    @Override
    public final void onFinish()
    {
        //check if any dialog currently eligible:
        if (!HintDialogs.showVersionHints(this.activity))
            HintDialogs.showHint(this.activity, HintAction.PARAM_VAL_EDIT);

    }

    @Override public final void onTick(long millisUntilFinished)
    {
        //nothing to do here
    }

}
