/*
 * A long press opens the CofC dialog for the held activity. Returning true consumes the event, so
 * no click follows.
 */
package net.jaldavio.calclensthin;

import android.view.View;

final class MainLongClickListener implements View.OnLongClickListener {

    final ActMain activity;

    MainLongClickListener(ActMain activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        ActMain.showCofcDialog(activity);
        return true;
    }
}
