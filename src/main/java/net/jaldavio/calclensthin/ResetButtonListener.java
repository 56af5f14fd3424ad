/*
 * Click handler bound to one ActMain; any click calls its refreshAdvert, and the clicked view is
 * not used.
 */
package net.jaldavio.calclensthin;

import android.view.View;

final class ResetButtonListener implements View.OnClickListener
{
    final ActMain activity;

    ResetButtonListener(ActMain activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        this.activity.refreshAdvert();
    }
}
