package net.jaldavio.calclensthin;

import android.content.DialogInterface;

/**
 * dialog button listener without any action.
 * 
 */
final class MainNoOpDialogListener implements DialogInterface.OnClickListener
{
    final ActMain main;
    
    /**
     * creates instance.
     * 
     * @param main  reference to calling activity
     */
    MainNoOpDialogListener(ActMain main) {
        this.main = main;
    }
    
    /**
     * Does nothing; a standard alert dialog button still closes the dialog after this returns.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        /*
         * no operation
         */
    }

}
