/*
 * Seven drag-target constants, NONE first, carrying no data.
 */
package net.jaldavio.calclensthin;

enum DragTarget {
    NONE,
    OBJECT,
    IMAGE,
    LENS_AP,
    LENS_PPSEPN,
    LENS_FOCUS_FRONT,
    LENS_FOCUS_REAR
}
