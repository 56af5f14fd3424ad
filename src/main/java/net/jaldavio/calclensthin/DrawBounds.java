/*
 * A mutable rectangle with public edges, all zero until assigned.
 */
package net.jaldavio.calclensthin;

public final class DrawBounds {
    public double xMin;
    public double xMax;
    public double yMin;
    public double yMax;

    public DrawBounds() {
    }

    /**
     * Edges are inclusive: a point exactly on xMin or yMax counts as inside.
     */
    public final boolean contains(double testX, double testY) {
        return !(testY < yMin) && !(testY > yMax) &&
                !(testX > xMax) && !(testX < xMin);
    }
}
