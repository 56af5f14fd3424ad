/*
 * A straight line stored as a kind plus slope and intercept, built from two points. It is drawn
 * clipped between two x values through LensDiagram.drawClippedLine.
 */
package net.jaldavio.calclensthin;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class LineSegment {
private double intercept;
private double slope;
private LineKind lineType;

public LineSegment() {
}

/**
 * x1==x2 is tested first, so two equal points count as vertical. A vertical line keeps x in
 * intercept and a horizontal one keeps y; (0,1)-(2,5) gives slope 2 and intercept 1.
 */
public LineSegment(double x1, double y1, double x2, double y2) {
    if(x1 == x2) {
        lineType = LineKind.VERTICAL;
        slope = 0.0;
        intercept = x1;
    } else if(y1 == y2) {
        lineType = LineKind.HORIZONTAL;
        slope = 0.0;
        intercept = y1;
    } else {
        lineType = LineKind.GENERAL;
        slope = (y2 - y1)/(x2 - x1);
        intercept = y1 - slope*x1;
    }
}

public final double yAt(double forX) {
    return intercept + slope*forX;
}

public final void draw(Canvas c, Paint p, ScreenTransform xForm,
                 DrawBounds bounds, double leftX, double rightX,
                 int color, int setWidth) {
    // Vertical lines are not drawn here, since yAt cannot describe them.
    if(lineType != LineKind.VERTICAL) {
        double yLeft = yAt(leftX);
        double yRight = yAt(rightX);
        LensDiagram.drawClippedLine(c, p, xForm, bounds,
                leftX, rightX, yLeft, yRight, color, 0, setWidth);
    }
}
}
