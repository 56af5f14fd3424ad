/*
 * Six point identifiers in pairs, each plain name followed by its d variant.
 */
package net.jaldavio.calclensthin;

public enum PrincipalPoint {
    enPPt_P,
    enPPt_Pd,
    enPPt_F,
    enPPt_Fd,
    enPPt_N,
    enPPt_Nd
}
