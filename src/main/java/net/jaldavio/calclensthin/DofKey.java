/*
 * Keys for the EnumMaps in DofCalculator and DofLabels, one per result.
 */
package net.jaldavio.calclensthin;

public enum DofKey {
    enDOF0_CofC,
    enDOF1_DepthOfFocus,
    enDOF2_DepthOfField,
    enDOF3_NearDis,
    enDOF4_FarDis,
    enDOF5_Hyper,
    enDOF6_NearDisHyp;

    private DofKey() {
    }
}
