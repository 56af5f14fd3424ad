package net.jaldavio.calclensthin;

import android.content.DialogInterface;

/**
 * dialog button listener that restores the previously confirmed selection index.
 * 
 */
final class MainResetDialogListener implements
        android.content.DialogInterface.OnClickListener
{
    final ActMain main;
    
    /**
     * creates instance.
     * 
     * @param main  reference to calling activity
     */
    MainResetDialogListener(ActMain main) {
        this.main = main;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Reverts the pending index to the last confirmed one, so a cancelled choice leaves no
        // trace.
        main.selectedChoiceIndex = main.confirmedChoiceIndex;
    }

}
