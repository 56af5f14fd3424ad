/*
 * Five status constants carrying no data beyond name and ordinal.
 */
package net.jaldavio.calclensthin;

public enum CalcStatus {
    enCS_nyd,
    enCS_valid,
    enCS_valid_BadAp,
    enCS_invalidCalc,
    enCS_invalidCombo;

    private CalcStatus() {
    }
}
