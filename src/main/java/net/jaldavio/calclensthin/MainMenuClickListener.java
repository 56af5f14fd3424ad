package net.jaldavio.calclensthin;

import android.view.View;

/**
 * click listener that triggers an undo action.
 * 
 */
final class MainMenuClickListener implements View.OnClickListener
{
    final ActMain main;
    
    /**
     * creates instance.
     * 
     * @param main  reference to calling activity
     */
    MainMenuClickListener(ActMain main) {
        this.main = main;
    }

    @Override
    public final void onClick(View v) {
        // Despite the class name, a click here only undoes the last edit.
        main.undoLast();
    }

}
