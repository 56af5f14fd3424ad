/*
 * Applies an aperture picked from a list dialog. The tapped position is mapped through
 * ApertureTable to a value, which replaces the selected value only when it differs. Slot 3, the
 * undo button and the aperture field focus are then refreshed. ActMain.fnoDialog is dismissed on
 * every tap, even when nothing changed.
 */
package net.jaldavio.calclensthin;

import android.view.View;
import android.widget.AdapterView;

/**
 * item on-click-listener for a dialog to change the set aperture value.
 *  
 *
 */
final class ParamItemClickListener implements AdapterView.OnItemClickListener
{
    final ActMain main;
    
    /**
     * creates instance.
     * 
     * @param main  reference to calling activity
     */
    ParamItemClickListener(ActMain main) {
        this.main = main;
    }
    
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos,
            long id)
    {
        final double dval = ApertureTable.getApertureValue(pos);
        if (dval != LensDiagram.getSelectedValue())
        {
            LensDiagram
                    .notifyChange(EditAction.enBT_ParamTypeChange);
            LensDiagram.setSelectedValue(dval);
            main.updateAllParamValues();
            ActMain.refreshParamsOf(main, ApplyScope.ONE, 3);
            main.updateUndoButton();
            ActMain.focusApertureEdit(main);
        }
        ActMain.fnoDialog.dismiss();
    }

}
