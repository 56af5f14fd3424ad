/*
 * Public, mutable mapping of pixel origin (left, bottom), pixels per model unit and model range.
 */
package net.jaldavio.calclensthin;

/**
 * Maps model coordinates to screen pixels; filled by LensDiagram.initTransform.
 */
public final class ScreenTransform {
    public double left;
    public double bottom;
    public double scaleX;
    public double scaleY;
    public double xMin;
    public double xMax;
    public double yMin;
    public double yMax;
}
