/*
 * Four pick-target constants, NONE first, with no data.
 */
package net.jaldavio.calclensthin;

enum PickTarget {
    NONE,
    OBJECT,
    IMAGE,
    LENS_FOCAL_LEN
}
