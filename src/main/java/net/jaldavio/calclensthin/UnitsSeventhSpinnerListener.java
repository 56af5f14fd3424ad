package net.jaldavio.calclensthin;

import android.view.View;
import android.widget.AdapterView;

/**
 * listener for a change in the nomogram unit selector.
 * 
 *
 */
final class UnitsSeventhSpinnerListener implements
        AdapterView.OnItemSelectedListener
{
    final ActUnits units;
    
    /**
     * creates instance.
     * 
     * @param units reference to calling activity
     */
    UnitsSeventhSpinnerListener(ActUnits units) {
        this.units = units;
    }

    @Override
    public final void onItemSelected(AdapterView<?> spinner, View view, int pos,
            long id)
    {
        // Nomogram unit changes pass the same lifecycleState gate, so selections set in code or on
        // first layout are dropped.
        if (units.lifecycleState == 0) {
            ActUnits.changeNomoUnit(units, spinner, pos);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        /*
         * no operation
         */
    }    
}
