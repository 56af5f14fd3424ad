package net.jaldavio.calclensthin;

import android.os.CountDownTimer;

/**
 * timer object that notifies the main activity on every tick.
 * does not actually do anything at its end...
 * 
 */
final class MainCountdownTimer extends CountDownTimer
{
    final ActMain main;
    /**
     * creates instance.
     * 
     * @param main  reference to calling activity
     */
    MainCountdownTimer(ActMain main) {
        // 900000000000 ms is about 28.5 years, with one tick every 900000 ms (15 minutes), so it
        // keeps ticking until cancelled.
        super(900000000000l, 900000);
        this.main = main;
    }

    @Override
    public final void onFinish() {
        /*
         * do nothing...
         */
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        ActMain.restartTweetFetch(main);
    }
}
