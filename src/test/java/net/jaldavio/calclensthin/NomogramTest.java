/*
 * Tests the nomogram drawing on a tablet-sized landscape layout by touching the large image and by
 * reading pixels from its bitmap. startWith resets the values, sets the nomogram unit to
 * millimetres and then picks the drawing type, so every test begins from f' = 100 and l = -500.
 * The helper at converts value pairs into screen points on the square layout that the assertions
 * expect, and dragL drags the object point with synthetic touch events. Each test returns to the
 * lens drawing type in a finally block, so the drawing type does not carry over into later tests.
 */
package net.jaldavio.calclensthin;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The nomogram drawing type on a tablet, where ActMain draws into the large image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-land-mdpi")
public class NomogramTest {
    private static void menu(ActMain main, int id) {
        AppTestSupport.select(main, id);
        AppTestSupport.idle();
    }

    /** Default values (f' = 100, l = -500, l' = 125 mm) in millimetres, drawn with the given type. */
    private static ActMain startWith(int drawingType) {
        ActMain main = AppTestSupport.startMain();
        // Reset runs first, and the unit is set before the drawing type is chosen, so the first
        // nomogram is drawn on the millimetre scale.
        menu(main, R.id.menuReset);
        NomoUnitStore.setUnit(Unit.MM);
        menu(main, drawingType);
        return main;
    }

    private static void touch(View view, int action, double x, double y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0; the event is recycled only
        // after dispatchTouchEvent has returned.
        MotionEvent event = MotionEvent.obtain(t, t, action, (float) x, (float) y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Screen x, y of value pair (vx, vy) for a 0..hi scale: square of 0.75 x the shorter side, centred. */
    private static double[] at(int w, int h, double hi, double vx, double vy) {
        // Example: w = 800, h = 600 gives s = 450; (vx, vy) = (500, 0) on hi = 500 maps to x = 400
        // - 225 + 450 = 625 and y = 300 + 225 = 525, because screen y grows downwards.
        double s = 0.75 * Math.min(w, h);
        return new double[] {w / 2.0 - s / 2 + s * vx / hi, h / 2.0 + s / 2 - s * vy / hi};
    }

    /** Drags the l point from |l| = from to |l| = to on the 0..500 mm scale, pressing 20 px off it. */
    private static void dragL(View image, double from, double to) {
        double[] a = at(image.getWidth(), image.getHeight(), 500, from, 0);
        double[] b = at(image.getWidth(), image.getHeight(), 500, to, 0);
        // The press lands 20 px right of the point and 20 px above it, so the test needs the point
        // to be grabbed from near it and not only from its centre.
        touch(image, MotionEvent.ACTION_DOWN, a[0] + 20, a[1] - 20);
        touch(image, MotionEvent.ACTION_MOVE, b[0], b[1]);
        touch(image, MotionEvent.ACTION_UP, b[0], b[1]);
        AppTestSupport.idle();
    }

    @Test
    public void dragOnObjectPointChangesLAndUndoRestoresIt() {
        ActMain main = startWith(R.id.menuDrgTypeSubNomogram);
        try {
            View image = main.findViewById(R.id.imageViewLensDrgLrg);
            dragL(image, 500, 400);
            // Slot 1 holds l. From 1/l' = 1/f' + 1/l, 1/100 - 1/400 = 3/400 gives l' = 133.3 mm,
            // which the result row shows.
            assertEquals(-400.0, LensDiagram.getSlotValue(1), 0.01);
            assertEquals("-400.0", AppTestSupport.text(main, R.id.editTextParamVal1));
            assertEquals("+133.3mm", AppTestSupport.text(main, R.id.txtViewResVal2));

            // A second drag, so that undo has to return to the value the drag started from.
            dragL(image, 400, 250);
            // With l = -250: 1/100 - 1/250 = 3/500, so l' = 166.7 mm.
            assertEquals("+166.7mm", AppTestSupport.text(main, R.id.txtViewResVal2));
            // Undo returns to -400 and not to -500, so each drag is a single undo step.
            menu(main, R.id.menuUndo);
            assertEquals(-400.0, LensDiagram.getSlotValue(1), 0.01);
            assertEquals("+133.3mm", AppTestSupport.text(main, R.id.txtViewResVal2));
        } finally {
            menu(main, R.id.menuDrgTypeSubLens);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pointsSitOnTheirScalesAndFPrimeWhereTheLineCrossesTheDiagonal() {
        ActMain main = startWith(R.id.menuDrgTypeSubNomogram);
        try {
            // NATIVE graphics mode renders real pixels into lensBitmap, so colours can be read at
            // computed points.
            Bitmap bitmap = ((ImageViewLens) main.findViewById(R.id.imageViewLensDrgLrg)).lensBitmap;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Scale 0..500 mm: |l| = 500 at the end of the |l| scale, l' = 125 and f' = 100 (blue).
            // Each point is a dot of radius 6; the pixel 3 px off its centre lies on no line.
            double[] l = at(w, h, 500, 500, 0);
            double[] ld = at(w, h, 500, 0, 125);
            double[] fd = at(w, h, 500, 100, 100);
            assertEquals(Color.BLACK, bitmap.getPixel((int) l[0] + 3, (int) l[1] - 3));
            assertEquals(Color.BLACK, bitmap.getPixel((int) ld[0] - 3, (int) ld[1] - 3));
            assertEquals(Color.BLUE, bitmap.getPixel((int) fd[0] + 3, (int) fd[1] + 3));
            // No dot where l' = 200 would be.
            double[] notLd = at(w, h, 500, 0, 200);
            // No l' dot is drawn at 200, which shows that the dot at 125 comes from the computed
            // value and not from a fixed mark.
            assertEquals(Color.WHITE, bitmap.getPixel((int) notLd[0] - 3, (int) notLd[1] - 3));
        } finally {
            menu(main, R.id.menuDrgTypeSubLens);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void invalidCalculationLeavesOnlyBackgroundAndNoPointToDrag() {
        ActMain main = startWith(R.id.menuDrgTypeSubLensNomogram);
        try {
            ImageViewLens image = main.findViewById(R.id.imageViewLensDrgLrg);
            // f' = 100 with a track length of 100 mm has no real conjugates.
            LensDiagram.setSlotVar(1, VariableType.enVT05_t);
            LensDiagram.setSlotValue(1, 100.0);
            LensDiagram.calculate();
            // Picking the drawing type again redraws with the failed result.
            menu(main, R.id.menuDrgTypeSubLensNomogram);
            Bitmap bitmap = image.lensBitmap;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Every pixel is checked, and the failure message gives its x,y.
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    assertEquals(x + "," + y, Color.WHITE, bitmap.getPixel(x, y));
                }
            }
            // The nomogram (top half) had its f' dot here; it can no longer be grabbed.
            double[] fd = at(w, h / 2, 500, 100, 100);
            touch(image, MotionEvent.ACTION_DOWN, fd[0], fd[1]);
            touch(image, MotionEvent.ACTION_MOVE, fd[0] + 40, fd[1]);
            touch(image, MotionEvent.ACTION_UP, fd[0] + 40, fd[1]);
            // A delta of 0 requires the drag to leave f' exactly unchanged.
            assertEquals(100.0, LensDiagram.getSlotValue(0), 0.0);
        } finally {
            // Reset runs first so that the track-length slot and its value do not carry over into
            // later tests.
            menu(main, R.id.menuReset);
            menu(main, R.id.menuDrgTypeSubLens);
        }
    }
}
