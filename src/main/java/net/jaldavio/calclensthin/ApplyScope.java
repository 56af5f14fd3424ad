package net.jaldavio.calclensthin;

/**
 * Scope selector: all, one or none.
 */
public enum ApplyScope {

    /**
     * ONE targets a single item, ALL every item, NONE nothing.
     */
    ALL,
    ONE,
    NONE
}
