package net.jaldavio.calclensthin;

import android.content.DialogInterface;

/**
 * listener for an item click inside a dialog
 * (stores the selected item index).
 * 
 */
final class MainSelectDialogListener implements
        android.content.DialogInterface.OnClickListener
{
    final ActMain main;
    
    /**
     * creates instance.
     * 
     * @param main  reference to calling activity
     */
    MainSelectDialogListener(ActMain main) {
        this.main = main;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only records the tapped row as pending; confirm commits it, reset discards it.
        main.selectedChoiceIndex = which; // item selection
    }
}
