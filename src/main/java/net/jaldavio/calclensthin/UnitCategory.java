/*
 * Ordinals run 0 to 5, so U10ANGULAR has ordinal 5.
 */
package net.jaldavio.calclensthin;

/**
 * Declared in numeric-prefix order, so ordinal() follows the prefixes.
 */
public enum UnitCategory {
 U01LINEAR_CONJ
,U02LINEAR_HEIGHT
,U03LINEAR_AP
,U04LINEAR_COFC
,U05LINEAR_DOF
,U10ANGULAR
}
