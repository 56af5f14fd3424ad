/*
 * Keys for on/off settings that LensDiagram.getOption maps to a boolean, as DofCalculator does
 * with enCO_MirrorMode.
 */
package net.jaldavio.calclensthin;

public enum ConfigOption {
    enCO_MirrorMode,
    enCO_DrawHaltingRays,
    enCO_HideRemoteConjug,
    enCO_DrawParaxPoints,
    enCO_AllowVirtualObj,
    enCO_TouchEditResTableUpdate,
    enCO_TouchEditSmallImage,
    enCO_AdvOptions,
    enCO_PPlaneSepn,
    enCO_RefIndexN,
    enCO_RefIndexNd,
    enCO_DiffWave,
    enCO_DrawSharpNear,
    enCO_DrawSharpFar;
}
