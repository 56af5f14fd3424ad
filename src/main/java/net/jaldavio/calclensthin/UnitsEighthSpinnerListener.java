package net.jaldavio.calclensthin;

import android.view.View;
import android.widget.AdapterView;

/**
 * listener for unit change in a variable unit selector.
 * 
 *
 */
final class UnitsEighthSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final ActUnits units;
    
    /**
     * creates instance.
     * 
     * @param units reference to calling activity
     */
    UnitsEighthSpinnerListener(ActUnits units) {
        this.units = units;
    }

    @Override
    public final void onItemSelected(AdapterView<?> spinner, View view, int pos,
            long id)
    {
        // Ignored unless lifecycleState is 0; spinners also fire this when a selection is set in
        // code or on first layout.
        if (units.lifecycleState == 0) {
            ActUnits.changeParamUnit(units, spinner, pos);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        /*
         * no operation
         */
    }    
}
