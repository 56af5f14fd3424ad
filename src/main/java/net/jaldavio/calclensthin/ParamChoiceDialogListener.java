package net.jaldavio.calclensthin;

import android.content.DialogInterface;

/**
 * defines the on-click action for a calculation parameter-(type)-choice dialog:
 * the chosen variable is either assigned to the parameter slot being changed
 * or set as the selected variable.
 * 
 */
final class ParamChoiceDialogListener implements DialogInterface.OnClickListener
{
    final ActMain main;

    private final CharSequence items[];
    private final int index;
    private final boolean aperture;
    
    /**
     * standard constructor
     *
     * @param items     list of items to change to on-click
     * @param index     parameter-slot (index variable) currently being changed
     * @param aperture param/aperture (false/true) to be set
     * @param main  reference to calling activity
     */
    ParamChoiceDialogListener(ActMain main, final CharSequence[] items,
            final int index, final boolean aperture)
    {
        this.main = main;
        this.items = items;
        this.index = index;
        this.aperture = aperture;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Assumes every item is a String and that which lies inside items; any other item type
        // throws here.
        final String result = (String) items[which];
        final LensInput param = new LensInput();
        // Read before any change so applySlotTypeChange can compare the old and new variable.
        final VariableType oldVar = LensDiagram.getSlotVar(index);
        // Starts undefined so an unmatched symbol never leaves a stale variable.
        param.spec = VariableType.enVT19_undef;
        boolean forceRefresh = false;
        if (!aperture) {
            if (LensDiagram.findLensVarBySymbol(result, param)) {
                forceRefresh = ActMain
                        .applySlotTypeChange(index, oldVar, param.spec);
                // A true return refreshes all slots and later forces a full recalculation.
                if (forceRefresh) {
                    DisplayModel.refreshAll();
                } else {
                    DisplayModel.refreshSlot(index);
                }
                LensDiagram.getCaption(param.spec);
            } else {
                // Unknown symbol: only close the dialog, with no undo entry or update.
                ActMain.resetInputState(main);
                return;
            }
        } else {
            if (LensDiagram.findApertureVarBySymbol(result, param)) {
                LensDiagram
                        .notifyChange(EditAction.enBT_ParamTypeChange);
                LensDiagram.setSelectedVar(param.spec);
                LensDiagram.setSelectedValue(LensDiagram
                        .getValue(param.spec));
                DisplayModel.shiftAll();
                // In aperture mode only an undefined variable forces recalculation.
                forceRefresh = (param.spec == VariableType.enVT19_undef);
                LensDiagram.getCaption(param.spec);
            } else {
                ActMain.resetInputState(main);
                return;
            }
        }
        main.updateParamLabels();
        main.updateAllParamValues();
        main.updateAllSliders();
        main.updateAllRanges();
        main.updateUndoButton();
        if (forceRefresh) {
            // Recalculated before caption and results so both show the new values.
            LensDiagram.calculate();
            main.updateCaption();
            main.updateResults();
        }
        if (!aperture) {
            ActMain.requestParamFocus(main, index);
        } else {
            ActMain.focusApertureEdit(main);
        }
        main.updateLayoutPositions();
        ActMain.resetInputState(main);
    }
}

// eof
