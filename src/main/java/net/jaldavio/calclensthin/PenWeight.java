/*
 * Three pen weight constants: fine, thick and screen_cap.
 */
package net.jaldavio.calclensthin;

public enum PenWeight {
    fine,
    thick,
    screen_cap;

    private PenWeight() {
    }
}
