package net.jaldavio.calclensthin;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * item on-click-listener for a dialog to change the circle of confusion.
 *  
 *
 */
final class CofCItemClickListener implements AdapterView.OnItemClickListener
{
    final ActMain main;
    private final ArrayAdapter adapter;
    
    /**
     * creates instance.
     * 
     * @param adapter           the adapter which is being populated and handled
     * @param main  reference to calling activity
     */
    CofCItemClickListener(ActMain main, ArrayAdapter adapter) {
        this.main = main;
        this.adapter = adapter;
    }
    
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id)
    {
        CofcValue item = (CofcValue)this.adapter.getItem(pos);
        // Exact double comparison; picking the current value records no undo step and changes
        // nothing.
        if (item.getValue().doubleValue() != DofCalculator.getCofc()) {
            // The change is announced before the new value is stored.
            LensDiagram.notifyChange(EditAction.enBT_CofCValChange);
            DofCalculator.setCofc(item.getValue().doubleValue());
            ActMain.refreshParamsOf(main, ApplyScope.NONE, -1);
            main.updateUndoButton();
        }
        // Dismissed in every case, including when the value was unchanged.
        ActMain.cofcDialog.dismiss();
    }

}
