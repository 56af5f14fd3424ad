/*
 * Holds two static EnumMaps keyed by DofKey: display labels read from string resources, and a Unit
 * per key. loadDofLabels needs a Context and overwrites all seven labels on each call. Units
 * arrive one key at a time through putDofInfo, and resetDofInfo hands that job to
 * UnitOptions.setDefaultDofUnits.
 */
package net.jaldavio.calclensthin;

import android.content.Context;

import java.util.EnumMap;

public final class DofLabels {

    private static EnumMap<DofKey, String> dofLabels = new EnumMap<DofKey, String>(DofKey.class);
    private static EnumMap<DofKey, Unit> dofInfo = new EnumMap<DofKey, Unit>(DofKey.class);

    /**
     * Returns null for any key that no Unit has been put for yet.
     */
    public static Unit getDofInfo(DofKey key) {
        return dofInfo.get(key);
    }

    public static void resetDofInfo() {
        UnitOptions.setDefaultDofUnits();
    }

    public static void loadDofLabels(Context context) {
        dofLabels.put(DofKey.enDOF0_CofC, context.getString(R.string.dof_cofc));
        dofLabels.put(DofKey.enDOF1_DepthOfFocus, context.getString(R.string.dof_depth_of_focus));
        dofLabels.put(DofKey.enDOF2_DepthOfField, context.getString(R.string.dof_depth_of_field));
        dofLabels.put(DofKey.enDOF3_NearDis, context.getString(R.string.dof_near_dis));
        dofLabels.put(DofKey.enDOF4_FarDis, context.getString(R.string.dof_far_dis));
        dofLabels.put(DofKey.enDOF5_Hyper, context.getString(R.string.dof_hyp_));
        dofLabels.put(DofKey.enDOF6_NearDisHyp, context.getString(R.string.dof_near_dis_hyp));
    }

    public static void putDofInfo(DofKey key, Unit unit) {
        dofInfo.put(key, unit);
    }
}
