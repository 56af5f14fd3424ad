/*
 * Static drawing helpers: text extent measurement through Paint, whole-area and half-area Rect
 * builders, and a shared DrawMode that starts at LENS.
 */
package net.jaldavio.calclensthin;

import android.graphics.Paint;
import android.graphics.Rect;

public final class DrawHelper {

    private static DrawMode drawMode = DrawMode.LENS;

    public DrawHelper() {
    }

    public static int textHeight(String text, Paint paint) {
        Rect tBounds = new Rect();
        // getTextBounds gives the tight ink box of the glyphs, so "a" measures shorter than "Ag"
        // in the same Paint.
        paint.getTextBounds(text, 0, text.length(), tBounds);
        return (int) Math.ceil(tBounds.height());
    }

    public static Rect fullRect(int w, int h) {
        return new Rect(0, 0, w, h);
    }

    public static DrawMode getDrawMode() {
        return drawMode;
    }

    public static void setDrawMode(DrawMode drawMode) {
        DrawHelper.drawMode = drawMode;
    }

    public static int textWidth(String text, Paint paint) {
        Rect tBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), tBounds);
        return (int) Math.ceil(tBounds.width());
    }

    public static Rect topOrLeftHalfRect(int w, int h) {
        // Landscape (w>h) splits side by side, otherwise top and bottom. For example, w=800 and
        // h=480 give a left Rect(0,0,400,480), and a square splits top/bottom.
        return (w > h) ? new Rect(0, 0, w / 2, h) : new Rect(0, 0, w, h / 2);
    }

    public static Rect bottomOrRightHalfRect(int w, int h) {
        return (w > h) ? new Rect(w / 2, 0, w, h) : new Rect(0, h / 2, w, h);
    }
}
