/*
 * Nineteen identifiers passed to LensDiagram.getValue; DofCalculator reads enVT21_fn, enVT01_fd
 * and enVT02_l.
 */
package net.jaldavio.calclensthin;

public enum VariableType {
    enVT01_fd,
    enVT02_l,
    enVT02_linf,
    enVT03_ld,
    enVT04_m,
    enVT05_t,
    enVT06_h,
    enVT07_u,
    enVT08_hd,
    enVT09_ud,
    enVT10_f,
    enVT19_undef,
    enVT20_sr,
    enVT21_fn,
    enVT22_fneff,
    enVT23_na,
    enVT24_nad,
    enVT25_dl,
    enVT26_MTF
}
