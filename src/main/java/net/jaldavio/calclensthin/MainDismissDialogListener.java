package net.jaldavio.calclensthin;

import android.content.DialogInterface;

/**
 * dialog button listener without any action.
 * 
 *
 */
final class MainDismissDialogListener implements
        android.content.DialogInterface.OnClickListener
{
    final ActMain main;
    
    /**
     * creates instance.
     * 
     * @param main  reference to calling activity
     */
    MainDismissDialogListener(ActMain main) {
        this.main = main;
    }
    
    /**
     * Does nothing itself; a standard alert dialog button still closes the dialog after this
     * returns.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        /*
         * no operation
         */
    }
}
