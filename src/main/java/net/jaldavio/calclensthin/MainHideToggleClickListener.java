package net.jaldavio.calclensthin;

import android.view.View;
import android.widget.Toast;

/**
 * click listener that toggles the visibility of the key parameters area
 * 
 */
final class MainHideToggleClickListener implements View.OnClickListener
{
    final ActMain main;
    
    /**
     * creates instance.
     * 
     * @param main  reference to calling activity
     */
    MainHideToggleClickListener(ActMain main) {
        this.main = main;
    }

    @Override
    public final void onClick(View v) {
        // Flips the flag first; visibility and layout below both read it.
        ScreenInfo.setActive(!ScreenInfo
                .isActive());
        main.applyVisibility();
        main.updateLayoutPositions();

        // Only hiding shows a toast; showing the area again is silent.
        if (!ScreenInfo.isActive()) {
            Toast.makeText(main,
                    "key parameters area is now hidden!",
                    Toast.LENGTH_SHORT).show();
        }
    }

}
