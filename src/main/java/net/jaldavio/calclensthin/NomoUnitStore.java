package net.jaldavio.calclensthin;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Nomogram drawing, its drags and its unit.
 */
public final class NomoUnitStore {
    private static Unit unit = Unit.MM;

    private NomoUnitStore() {
    }

    public static Unit getUnit() {
        return unit;
    }

    public static void setUnit(Unit newUnit) {
        unit = newUnit;
    }

    public static void drawNomogram(int inputState, Canvas canvas, Paint paint, Rect rect) {
    }

    public static void fillNomogramArea(Canvas canvas, Paint paint, Rect rect) {
    }

    public static boolean beginDrag(float x, float y) {
        return false;
    }

    public static void dragTo(float x, float y) {
    }

    public static void endDrag() {
    }
}
