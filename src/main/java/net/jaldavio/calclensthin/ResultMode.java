package net.jaldavio.calclensthin;

/**
 * display modes of results.
 * 
 *
 */
enum ResultMode
{
    RESVAL,
    DOFRES,
    NOMO
}
