/*
 * Ten region tags: whole area, four halves, four quadrants and UNDECIDED.
 */
package net.jaldavio.calclensthin;

enum ScreenRegion {
    ALL_QUADRANTS,
    HALF_TOP,
    HALF_BOTTOM,
    HALF_LEFT,
    HALF_RIGHT,
    QUAD_TOPLEFT,
    QUAD_TOPRIGHT,
    QUAD_BOTLEFT,
    QUAD_BOTRIGHT,
    UNDECIDED
}
