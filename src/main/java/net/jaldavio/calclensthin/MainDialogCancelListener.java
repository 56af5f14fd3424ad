package net.jaldavio.calclensthin;

import android.content.DialogInterface;

/**
 * dialog button listener that dismisses the dialog.
 * 
 *
 */
final class MainDialogCancelListener implements
        android.content.DialogInterface.OnClickListener
{
    final ActMain main;
    
    /**
     * creates instance.
     * 
     * @param main  reference to calling activity
     */
    MainDialogCancelListener(ActMain main) {
        this.main = main;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and pressed-button arguments are ignored; any button wired here only sets the
        // activity back to idle.
        ActMain.resetInputState(main);
    }
}
