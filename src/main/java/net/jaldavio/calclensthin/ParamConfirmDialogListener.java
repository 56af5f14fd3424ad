/*
 * Commits the choice from a list dialog and applies it to one parameter slot. The pending
 * selectedChoiceIndex becomes confirmedChoiceIndex, which MainResetDialogListener later copies
 * back. A non-negative index is looked up in ImageFormatTable, and the thickness found there is
 * stored in the slot before values, the undo button and focus are refreshed.
 */
package net.jaldavio.calclensthin;

import android.content.DialogInterface;

/**
 * defines the on-click action for a parameter-change dialog
 * 
 */
final class ParamConfirmDialogListener implements DialogInterface.OnClickListener
{
    final ActMain main;

    private final int slot;
    
    /**
     * standard constructor
     * 
     * @param main  reference to calling activity
     * @param slot index variable to assigned new value
     */
    ParamConfirmDialogListener(ActMain main, final int slot) {
        this.main = main;
        this.slot = slot;
    }
    
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The index is confirmed before the range check, so a negative one is kept as confirmed
        // too.
        main.confirmedChoiceIndex = main.selectedChoiceIndex;
        if (main.confirmedChoiceIndex >= 0) {
            final double dval = ImageFormatTable
                    .getImageThickness(main.confirmedChoiceIndex);
            // If the thickness is unchanged, every step below is skipped, including the change
            // notice and the undo button refresh.
            if (dval != LensDiagram.getSlotValue(slot)) {
                LensDiagram
                        .notifyChange(EditAction.enBT_ParamTypeChange);
                LensDiagram.setSlotValue(slot, dval);
                main.updateAllParamValues();
                ActMain.refreshParamsOf(main, ApplyScope.ONE, slot);
                main.updateUndoButton();
                ActMain.requestParamFocus(main, slot);
            }
        }
    }

}
