/*
 * Eleven guide-line identifiers: the Y-prefixed ones first, then the X-prefixed ones.
 */
package net.jaldavio.calclensthin;

enum GuideLine {
    YAXIS,
    YOBJ_TOP,
    YIMG_TOP,
    YLENS_AP_P,
    YLENS_AP_M,
    XOBJ,
    XFOCUS_FRONT,
    XLENSPP_FRONT,
    XLENSPP_REAR,
    XFOCUS_REAR,
    XIMG
}
