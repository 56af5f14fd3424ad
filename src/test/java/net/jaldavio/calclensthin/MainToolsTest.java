/*
 * Tests the main screen's tools: pickers for F-number, image height and circle of confusion, the
 * dialog of result areas, undo and reset, and the lens drawing with its drags, corner taps, full
 * screen and resizing. start() uses the reset menu item so values left in statics by earlier tests
 * do not count, and restoreDefaults does the same afterwards. Drag tests read LensDiagram's
 * private screenPositions and penWeight by reflection, so touches can be aimed at where items are
 * actually drawn. Positions are read again after each drag because every drag redraws the picture.
 */
package net.jaldavio.calclensthin;

import static net.jaldavio.calclensthin.AppTestSupport.idle;
import static net.jaldavio.calclensthin.AppTestSupport.startMain;
import static net.jaldavio.calclensthin.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainToolsTest {
    private ActMain main;

    /** ActMain on its default values, whatever an earlier test left in the statics. */
    private ActMain start() {
        // Reset runs through the menu, and idle lets its posted work finish.
        main = startMain();
        menu(R.id.menuReset);
        idle();
        return main;
    }

    private void menu(int id) {
        AppTestSupport.select(main, id);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void pickInGrid(AlertDialog d, int pos) {
        GridView grid = d.findViewById(R.id.gridInDialog);
        // performItemClick with no view; the position is also passed as the id.
        grid.performItemClick(null, pos, pos);
        idle();
    }

    @After
    public void restoreDefaults() {
        if (main != null) {
            menu(R.id.menuReset);
        }
    }

    @Test
    public void pickersSetFNumberImageHeightAndCircleOfConfusion() {
        start();
        main.findViewById(R.id.butParamTypeAp).performClick();
        CharSequence[] types = LensDiagram.getDisplayedSymbols();
        // The item is found by its caption, so the test does not depend on list order.
        shadowOf(dialog()).clickOnItem(Arrays.asList(types).indexOf(LensDiagram.getCaption(VariableType.enVT21_fn)));
        idle();
        View fno = main.findViewById(R.id.butParamOptApFNos);
        assertEquals(View.VISIBLE, fno.getVisibility());
        fno.performClick();
        // fnoDialog is a static field of ActMain; grid position 9 must give 4.0.
        pickInGrid(ActMain.fnoDialog, 9);
        assertEquals("4.0", text(main, R.id.editTextParamValAp));

        main.findViewById(R.id.butParamOptImgHgt2).performClick();
        AlertDialog heights = dialog();
        assertEquals(main.getResources().getStringArray(R.array.names_image_formats).length,
                heights.getListView().getAdapter().getCount());
        // Choosing an item alone does not apply it; the positive button does.
        shadowOf(heights).clickOnItem(1);
        heights.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("-14.2", text(main, R.id.editTextParamVal2));

        String field = text(main, R.id.txtViewResDOFVal_DOfField);
        for (int id : new int[] {R.id.txtViewResDOFType_CofC, R.id.txtViewResDOFType_DOfFocus,
                R.id.txtViewResDOFVal_CofC, R.id.txtViewResDOFVal_DOfFocus}) {
            // Cleared before each long click, so the check proves this click opened the dialog.
            ActMain.cofcDialog = null;
            assertTrue(main.findViewById(id).performLongClick());
            assertTrue(ActMain.cofcDialog.isShowing());
        }
        // Grid position is taken from the CofcValue ordinal, so the grid must follow that enum's
        // order; COFC50_0 gives 0.05.
        pickInGrid(ActMain.cofcDialog, CofcValue.COFC50_0.ordinal());
        assertEquals(0.05, DofCalculator.getCofc(), 1e-12);
        assertNotEquals(field, text(main, R.id.txtViewResDOFVal_DOfField));
    }

    /** Opens the result areas dialog, checks and flips the tick of area 1 (conjugates), closes it with button. */
    private void toggleConjugatesArea(boolean ticked, int button) {
        main.findViewById(R.id.butShowHideResTableAreas).performClick();
        idle();
        // Area 1 starts ticked; the cancelled first call must leave it so, and the second call,
        // confirmed, hides it.
        assertEquals(ticked, dialog().getListView().isItemChecked(1));
        shadowOf(dialog()).clickOnItem(1);
        dialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void resultAreasDialogHidesAndShowsRowsAndKeepsTheChoice() {
        start();
        toggleConjugatesArea(true, DialogInterface.BUTTON_NEGATIVE);
        toggleConjugatesArea(true, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, main.findViewById(R.id.txtViewResVal2).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtViewResVal9).getVisibility());
        // The hidden area is stored as false in the preferences.
        assertFalse(main.getSharedPreferences("LensPrefsResTable", 0).getBoolean("ShowHideResArea1", true));

        toggleConjugatesArea(false, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtViewResVal2).getVisibility());

        View params = main.findViewById(R.id.butShowHideAreaParams);
        // Each click toggles the parameter rows.
        params.performClick();
        assertEquals(View.GONE, main.findViewById(R.id.tableRowParam0).getVisibility());
        params.performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tableRowParam0).getVisibility());
    }

    private void typeFocal(String value) {
        AppTestSupport.commit(main.findViewById(R.id.editTextParamVal0), value);
    }

    @Test
    public void undoRestoresTheLastChangeAndResetCanBeUndone() {
        start();
        typeFocal("50");
        assertNotEquals("+125.0mm", text(main, R.id.txtViewResVal2));
        // Undo brings back f' = 100 and l' = 125.
        menu(R.id.menuUndo);
        assertEquals("+125.0mm", text(main, R.id.txtViewResVal2));
        assertEquals("100.0", text(main, R.id.editTextParamVal0));

        typeFocal("80");
        main.findViewById(R.id.butUndo).performClick();
        assertEquals("+125.0mm", text(main, R.id.txtViewResVal2));

        typeFocal("50");
        String changed = text(main, R.id.txtViewResVal2);
        // Reset is undoable too: undo brings back the typed 50 and its result.
        menu(R.id.menuReset);
        assertEquals("+125.0mm", text(main, R.id.txtViewResVal2));
        assertEquals("-0.25x", text(main, R.id.txtViewResVal3));
        menu(R.id.menuUndo);
        assertEquals(changed, text(main, R.id.txtViewResVal2));
        assertEquals("50.0", text(main, R.id.editTextParamVal0));
    }

    @Test
    public void undoAfterNudgesTakesBackOnlyTheLastNudge() {
        start();
        // The slider row is shown first so its nudge button can be used.
        main.findViewById(R.id.textViewParamType0).performClick();
        View nudge = main.findViewById(R.id.butSeekBarNudgeParamVal0L);
        nudge.performClick();
        String nudged = text(main, R.id.editTextParamVal0);
        // A typed change between two nudges; undo takes back only the last nudge and keeps the 30.
        AppTestSupport.commit(main.findViewById(R.id.editTextParamVal2), "30");
        nudge.performClick();
        menu(R.id.menuUndo);
        assertEquals(nudged, text(main, R.id.editTextParamVal0));
        assertEquals("30.0", text(main, R.id.editTextParamVal2));
    }

    @SuppressWarnings("unchecked")
    private static float at(GuideLine line) throws Exception {
        // Map of guide lines to screen coordinates in the lens drawing, read straight from
        // LensDiagram's private static field.
        Field f = LensDiagram.class.getDeclaredField("screenPositions");
        f.setAccessible(true);
        return ((Map<GuideLine, Float>) f.get(null)).get(line);
    }

    private void touch(View v, int action, float x, float y) {
        // Down time and event time 0, no modifier keys; idle lets the view's handling finish.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    private void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    private static Object penWeight() throws Exception {
        Field f = LensDiagram.class.getDeclaredField("penWeight");
        f.setAccessible(true);
        return f.get(null);
    }

    private void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp-land")
    public void lensDrawingTakesDragsCornerTapsAndFullScreen() throws Exception {
        start();
        ImageViewLens lens = main.findViewById(R.id.imageViewLensDrgLrg);
        // The drawing is made at the view's own size.
        assertEquals(lens.getWidth(), lens.getDrawable().getIntrinsicWidth());

        float px = at(GuideLine.XLENSPP_FRONT), axis = at(GuideLine.YAXIS);
        // Grabs the object at half its height and moves it halfway to the lens: l goes from −500
        // to −250, and 1/l' = 0.01 − 0.004 gives l' = 166.7.
        float x = at(GuideLine.XOBJ), y = (axis + at(GuideLine.YOBJ_TOP)) / 2;
        drag(lens, x, y, (x + px) / 2, y);
        assertEquals("-250.0", text(main, R.id.editTextParamVal1));
        assertEquals("+166.7mm", text(main, R.id.txtViewResVal2));

        px = at(GuideLine.XLENSPP_FRONT);
        axis = at(GuideLine.YAXIS);
        y = at(GuideLine.YLENS_AP_P);
        // Drags the aperture edge halfway toward the axis.
        drag(lens, px, y, px, (axis + y) / 2);
        assertEquals(12.5, LensDiagram.getSelectedValue(), 0.1);

        x = at(GuideLine.XFOCUS_FRONT);
        // Moving the front focus to 1.5 times its distance from the lens gives f' ≈ 150; moving
        // the rear focus back by 1/1.5 gives f' ≈ 100.
        drag(lens, x, axis, px + 1.5f * (x - px), axis);
        assertEquals(150, LensDiagram.getValue(VariableType.enVT01_fd), 1);
        x = at(GuideLine.XFOCUS_REAR);
        px = at(GuideLine.XLENSPP_FRONT);
        drag(lens, x, axis, px + (x - px) / 1.5f, axis);
        assertEquals(100, LensDiagram.getValue(VariableType.enVT01_fd), 1);

        String image = text(main, R.id.txtViewResVal3);
        x = at(GuideLine.XIMG);
        px = at(GuideLine.XLENSPP_FRONT);
        drag(lens, x, (axis + at(GuideLine.YIMG_TOP)) / 2, (x + px) / 2, (axis + at(GuideLine.YIMG_TOP)) / 2);
        // Here l = −250 and f' = 100, so l' is 166.7, and halving its distance from the lens gives
        // about 83.3.
        assertEquals(83.3, LensDiagram.getValue(VariableType.enVT03_ld), 0.5);
        assertNotEquals(image, text(main, R.id.txtViewResVal3));

        // Corner taps use the last pixel in each direction.
        float w = lens.getWidth() - 1, h = lens.getHeight() - 1;
        // Each top-right tap steps near and far sharpness through these three states in turn.
        boolean[][] sharp = {{false, false}, {true, false}, {true, true}};
        for (boolean[] nearFar : sharp) {
            tap(lens, w, 1);
            assertEquals(nearFar[0], LensDiagram.getOption(ConfigOption.enCO_DrawSharpNear));
            assertEquals(nearFar[1], LensDiagram.getOption(ConfigOption.enCO_DrawSharpFar));
        }
        // Each bottom-right tap steps the pen weight through thick, screen_cap and fine.
        for (PenWeight pen : new PenWeight[] {PenWeight.thick, PenWeight.screen_cap, PenWeight.fine}) {
            tap(lens, w, h);
            assertEquals(pen, penWeight());
        }

        int width = lens.getWidth();
        // Full screen hides the parameters and widens the drawing; a second selection shows them
        // again.
        menu(R.id.menuFullScreen);
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.scrollerParams).getVisibility());
        assertTrue(lens.getWidth() > width);
        menu(R.id.menuFullScreen);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.scrollerParams).getVisibility());

        // A window resized in place, as in split screen, gets a drawing of its new size.
        View window = main.getWindow().getDecorView();
        // Exact measure specs set a new window size in place, and the drawing must be remade at
        // the new size.
        window.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 600, 400);
        assertEquals(lens.getWidth(), lens.getDrawable().getIntrinsicWidth());
        assertEquals(lens.getHeight(), lens.getDrawable().getIntrinsicHeight());
    }
}
