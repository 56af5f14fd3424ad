package net.jaldavio.calclensthin;

/**
 * defines anchor positions relative to a bounding rectangle.
 * 
 *
 */
enum LensAnchor {
    /**
     * After CENTER, the edge anchors run clockwise starting at TOP.
     */
    CENTER,
    TOP,     TOP_RIGHT,
    RIGHT,   BOTTOM_RIGHT,
    BOTTOM,  BOTTOM_LEFT,
    LEFT,    TOP_LEFT
}
