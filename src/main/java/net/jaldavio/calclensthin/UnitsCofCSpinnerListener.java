package net.jaldavio.calclensthin;

import android.view.View;
import android.widget.AdapterView;

/**
 * listener for unit change in a variable unit selector.
 * 
 *
 */
final class UnitsCofCSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final ActUnits units;
    
    /**
     * creates instance.
     * 
     * @param units reference to calling activity
     */
    UnitsCofCSpinnerListener(ActUnits units) {
        this.units = units;
    }

    @Override
    public final void onItemSelected(AdapterView<?> spinner, View view, int pos,
            long id)
    {
        if (units.lifecycleState == 0) {
            // Gated by lifecycleState; only on a true return is the unit of enVT25_dl copied to
            // the circle-of-confusion entry, so both read alike.
            if (ActUnits.changeParamUnit(units, spinner, pos)) {

                // copy the unit to the circle of confusion entry
                final Unit dofUnit = LensDiagram
                        .getInfo(VariableType.enVT25_dl);
                DofLabels.putDofInfo(DofKey.enDOF0_CofC, dofUnit);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        /*
         * no operation
         */
    }
}
