/*
 * Ten change-origin constants, from enBT_Undefined to enBT_Undo, with no data.
 */
package net.jaldavio.calclensthin;

public enum EditAction {
    enBT_Undefined,
    enBT_ParamTypeChange,
    enBT_ParamValChange,
    enBT_CofCValChange,
    enBT_DragInPicChange,
    enBT_SliderChange,
    enBT_SliderRangeChange,
    enBT_OptionsChange,
    enBT_Reset,
    enBT_Undo;
}
