package net.jaldavio.calclensthin;

import android.content.DialogInterface;

/**
 * dialog button listener without any action.
 * 
 *
 */
final class MainCloseDialogListener implements
        android.content.DialogInterface.OnClickListener
{
    final ActMain main;
    /**
     * creates instance.
     * 
     * @param main  reference to calling activity
     */
    MainCloseDialogListener(ActMain main) {
        this.main = main;
    }
    
    /**
     * Empty; a standard alert dialog button closes the dialog after this returns anyway.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        /*
         * no operation
         */
    }

}
