/*
 * Two unit-system constants carrying no data beyond name and ordinal.
 */
package net.jaldavio.calclensthin;

public enum UnitSystem {
    enUTy_LINOS,
    enUTy_Custom
}
