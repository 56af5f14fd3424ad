/*
 * Three drawing modes, each holding a display label fixed at construction.
 */
package net.jaldavio.calclensthin;

public enum DrawMode {
    LENS("Lens drawing"),
    NOMOGRAM("Nomogram"),
    LENS_NOMOGRAM("Lens drawing + Nomogram");

    private final String label;

    private DrawMode(String theLabel) {
        label = theLabel;
    }
}
