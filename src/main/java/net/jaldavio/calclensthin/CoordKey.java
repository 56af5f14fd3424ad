package net.jaldavio.calclensthin;

/**
 * Identity tag to clarify whether a coordinate is for X or Y axis
 */
enum CoordKey {
    ORIGIN_X,
    ORIGIN_Y,
    OBJ_X,
    OBJ_Y,
    IMG_X,
    IMG_Y,
    FOCAL_LEN_X,
    FOCAL_LEN_Y
}
