package net.jaldavio.calclensthin;

/**
 * Toggling modes for layout color switches.
 */
public enum DisplayMode {

    /**
     * getColor draws hidden entries black; toggleVisibility leaves this for SLIDER_ONLY.
     */
    HIDDEN,
    SLIDER_ONLY,
    SLIDER_AND_RANGE
}
