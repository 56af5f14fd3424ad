package net.jaldavio.calclensthin;

import android.view.View;
import android.widget.AdapterView;

/**
 * listener for unit change in a distance unit selector.
 * 
 *
 */
final class UnitsDofSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final ActUnits units;
    
    /**
     * creates instance.
     * 
     * @param units reference to calling activity
     */
    UnitsDofSpinnerListener(ActUnits units) {
        this.units = units;
    }

    @Override
    public final void onItemSelected(AdapterView<?> spinner, View view, int pos,
            long id)
    {
        // Same lifecycleState gate as the other spinners; programmatic selections must not count
        // as user changes.
        if (units.lifecycleState == 0)
        {
            // Only on a true return is the near-distance unit copied to the far, hyperfocal and
            // near-hyperfocal entries, keeping all four alike.
            if (ActUnits.changeDofUnit(units, spinner, pos))
            {
                // copy the near distance unit to the other distances
                final Unit dofUnit = DofLabels
                        .getDofInfo(DofKey.enDOF3_NearDis);
                DofLabels.putDofInfo(DofKey.enDOF4_FarDis, dofUnit);
                DofLabels.putDofInfo(DofKey.enDOF5_Hyper, dofUnit);
                DofLabels.putDofInfo(DofKey.enDOF6_NearDisHyp, dofUnit);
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
