/*
 * Drives the options and units screens the way a user reaches them: a main menu item starts the
 * screen, the started intent is captured, the main activity is paused and stopped, and the screen
 * is built from that intent. After settings are changed, that screen is destroyed and the main
 * activity is restarted to check that it reads the changes back. Before each test the
 * once-per-process loads are cleared with SavedStateTest.newProcess, and after it defaults() puts
 * the static options, flags and units back. choose, enter, views, pick and defaults are shared
 * with SavedStateTest.
 */
package net.jaldavio.calclensthin;

import static net.jaldavio.calclensthin.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static net.jaldavio.calclensthin.ConfigOption.*;
import static net.jaldavio.calclensthin.Unit.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsUnitsTest {
    @Before
    public void startFresh() throws Exception {
        SavedStateTest.newProcess();
    }

    @After
    public void restoreDefaults() {
        defaults();
    }

    /** Every option, screen flag and unit as a fresh install has them. */
    static void defaults() {
        // resetToDefaults runs first so that the explicit option values set after it are the ones
        // that remain.
        LensDiagram.resetToDefaults(true);
        LensDiagram.setOption(enCO_DrawSharpNear, true);
        LensDiagram.setOption(enCO_DrawSharpFar, true);
        LensDiagram.setOption(enCO_TouchEditResTableUpdate, false);
        LensDiagram.setOption(enCO_TouchEditSmallImage, false);
        ScreenInfo.setFlags(new boolean[] {true, true, true, true, true, true});
        ScreenInfo.setPermNewsArea(false);
        ScreenInfo.setPortraitSingleCol(false);
        UnitOptions.setDefaultVariableUnits();
        DofLabels.resetDofInfo();
        NomoUnitStore.setUnit(MM);
    }

    /** Chooses a main menu item and returns the screen it starts. */
    static Intent choose(ActMain main, int itemId) {
        AppTestSupport.select(main, itemId);
        // getNextStartedActivity takes the next intent the activity started from the shadow's
        // queue, so each call returns a different intent or null.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Types into a field, presses Done and returns what the field shows then. */
    static String enter(EditTextPlus edit, String typed) {
        // setText followed by Done runs the field's own check, so the returned text is the
        // reformatted value or, when the input is refused, the earlier one.
        edit.setText(typed);
        edit.onEditorAction(edit, EditorInfo.IME_ACTION_DONE, null);
        return edit.getText().toString();
    }

    /**
     * The field must still show the earlier accepted value, and the latest toast must be the given
     * warning string.
     */
    static void rejected(ActOptions options, int field, String typed, String shown, int warning) {
        assertEquals(shown, enter((EditTextPlus) options.findViewById(field), typed));
        assertEquals(options.getString(warning), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searches depth first, so matches are listed in screen order; a view that matches is not
     * searched for children.
     */
    static <T> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    static void pick(Spinner spinner, Unit unit) {
        // getPosition gives -1 for a unit the spinner does not offer, which the next assertion
        // reports.
        int position = ((ArrayAdapter<Unit>) spinner.getAdapter()).getPosition(unit);
        assertTrue(unit + " offered", position >= 0);
        spinner.setSelection(position);
        // Idling lets the spinner's selection listener run before the next pick or check.
        AppTestSupport.idle();
    }

    @Test
    public void optionsScreenSetsOptionsAndMainShowsThem() {
        ActivityController<ActMain> mainRun = Robolectric.buildActivity(ActMain.class).setup();
        ActMain main = mainRun.get();
        ImageViewLens lens = main.findViewById(R.id.imageViewLensDrg);
        // The drawing is copied now, because lensBitmap may be redrawn in place and is compared at
        // the end.
        Bitmap drawing = lens.lensBitmap.copy(Bitmap.Config.RGB_565, false);
        Intent started = choose(main, R.id.menuOptions);
        assertEquals(ActOptions.class.getName(), started.getComponent().getClassName());
        // Pausing and stopping main matches it being covered by the options screen, and allows the
        // later restart.
        mainRun.pause().stop();
        ActivityController<ActOptions> run = Robolectric.buildActivity(ActOptions.class, started).setup();
        ActOptions options = run.get();

        // The thirteen boxes in screen order: three screen flags, then ten drawing and model options.
        List<CheckBox> boxes = views(options.findViewById(R.id.scrollerOptions), CheckBox.class, new ArrayList<>());
        // The first three entries are null because those boxes are checked through the ScreenInfo
        // suppliers in flags.
        ConfigOption[] opts = {null, null, null, enCO_DrawHaltingRays,
            enCO_HideRemoteConjug, enCO_DrawParaxPoints, enCO_DrawSharpNear,
            enCO_DrawSharpFar, enCO_TouchEditResTableUpdate,
            enCO_TouchEditSmallImage, enCO_MirrorMode, enCO_AllowVirtualObj,
            enCO_AdvOptions};
        BooleanSupplier[] flags = {ScreenInfo::isPermNewsArea, ScreenInfo::isPortraitSingleCol, ScreenInfo::isLensDrawingShown};
        assertEquals(13, boxes.size());
        for (int i = 0; i < 13; i++) {
            ConfigOption o = opts[i];
            // Each box gets a supplier for its state, so one loop checks that a click changes the
            // stored value it is tied to.
            BooleanSupplier flag = i < 3 ? flags[i] : () -> LensDiagram.getOption(o);
            CheckBox box = boxes.get(i);
            // The box must match the stored value before the click and still match it after, which
            // shows the click wrote through.
            assertEquals(box.getText().toString(), flag.getAsBoolean(), box.isChecked());
            box.performClick();
            assertEquals(box.getText().toString(), box.isChecked(), flag.getAsBoolean());
            // Box 10 (mirror mode) and box 12 (advanced options) are left toggled; every other box
            // is clicked back to its first state.
            if (i != 10 && i != 12) {
                box.performClick();
            }
        }
        // With advanced options toggled, the index and wavelength fields are enabled and the Nd
        // field is hidden.
        assertTrue(options.refIndNEdit.isEnabled() && options.diffWaveEdit.isEnabled());
        assertEquals(View.INVISIBLE, options.refIndNdEdit.getVisibility());
        ((CheckBox) options.findViewById(R.id.checkBoxOptionMirrorMode)).performClick();
        assertEquals(View.VISIBLE, options.planeSepnEdit.getVisibility());

        // Accepted input is reformatted: "10" becomes "10.0", "1.5" becomes "1.50", and later DoF
        // "0.03" becomes " 0.030" with a leading space.
        assertEquals("10.0", enter(options.planeSepnEdit, "10"));
        assertEquals("1.50", enter(options.refIndNEdit, "1.5"));
        rejected(options, R.id.editTextOptionRefIndN, "5", "1.50", R.string.options_warn_refindN);
        // The Nd field is hidden but still checks its input: 0.5 is refused and "1.00" stays.
        rejected(options, R.id.editTextOptionRefIndNd, "0.5", "1.00", R.string.options_warn_refindNd);
        assertEquals("600", enter(options.diffWaveEdit, "600"));
        rejected(options, R.id.editTextOptionDiffWave, "0", "600", R.string.options_warn_diffwav);
        assertEquals(" 0.030", enter((EditTextPlus) options.findViewById(R.id.editTextOptionDoF), "0.03"));
        rejected(options, R.id.editTextOptionDoF, "20", " 0.030", R.string.options_warn_dof);

        // Resetting the system turns off advanced options and sets the index back to 1.00 and the
        // CofC to 0.025.
        options.findViewById(R.id.butOptionResetSystem).performClick();
        assertEquals(false, ((CheckBox) options.findViewById(R.id.checkBoxOptionUseAdvancedOptions)).isChecked());
        assertEquals("1.00", options.refIndNEdit.getText().toString());
        assertEquals(0.025, DofCalculator.getCofcBoxed(), 0);

        ((CheckBox) options.findViewById(R.id.checkBoxOptionMirrorMode)).performClick();
        run.pause().stop().destroy();
        assertTrue(options.getSharedPreferences("LensPrefsOptions", 0).getBoolean("MirrorMode", false));
        // Restarting main makes it read the options back: the caption switches to its mirror form
        // and l' shows -125.0mm in place of +125.0mm.
        mainRun.restart().start().resume();
        assertEquals(main.getString(R.string.ui_main_key_param_mirror), text(main, R.id.textViewParamCapt));
        assertEquals("-125.0mm", text(main, R.id.txtViewResVal2));
        assertEquals(false, drawing.sameAs(lens.lensBitmap));
    }

    @Test
    public void unitsScreenSetsUnitsOfItsRows() {
        ActivityController<ActMain> mainRun = Robolectric.buildActivity(ActMain.class).setup();
        ActMain main = mainRun.get();
        Intent started = choose(main, R.id.menuUnits);
        assertEquals(ActUnits.class.getName(), started.getComponent().getClassName());
        mainRun.pause().stop();
        ActivityController<ActUnits> run = Robolectric.buildActivity(ActUnits.class, started).setup();
        // The twelve spinners in screen order: f', l, l', t, nomogram, h, h', s, CofC, DOF x3.
        List<Spinner> spinners = views(run.get().getWindow().getDecorView(), Spinner.class, new ArrayList<>());
        // Units follow the spinner order given above, so for example f' gets CM and CofC gets UM.
        Unit[] chosen = {CM, M, INCH, FOOT, M, M, CM, INCH, UM, CM, INCH, INCH};
        assertEquals(12, spinners.size());
        for (int i = 0; i < 12; i++) {
            pick(spinners.get(i), chosen[i]);
        }
        run.pause().stop().destroy();
        // TreeMap sorts the preference keys, so the whole map can be compared as one string
        // whatever order the preferences return.
        assertEquals("{UnitDOFenDOF1_DepthOfFocus=CM, UnitDOFenDOF2_DepthOfField=INCH, UnitDOFenDOF3_NearDis=INCH, "
                + "UnitNOMO=M, UnitenVT01_fd=CM, UnitenVT02_l=M, UnitenVT03_ld=INCH, UnitenVT05_t=FOOT, "
                + "UnitenVT06_h=M, UnitenVT08_hd=CM, UnitenVT20_sr=INCH, UnitenVT25_dl=UM}",
                new TreeMap<>(main.getSharedPreferences("Units", 0).getAll()).toString());

        mainRun.restart().start().resume();
        // The default f' of 100 mm appears as 10.0 once its row is in centimetres.
        assertEquals("10.0", text(main, R.id.editTextParamVal0));
        assertEquals("+10.0cm", text(main, R.id.txtViewResVal0));
        assertEquals("-0.2m", text(main, R.id.txtViewResVal5));
        assertTrue(text(main, R.id.txtViewResDOFVal_CofC).endsWith("\u00b5m"));
        for (int id : new int[] {R.id.txtViewResDOFVal_NearSharp, R.id.txtViewResDOFVal_FarSharp,
                R.id.txtViewResDOFVal_Hyper}) {
            assertTrue(text(main, id), text(main, id).endsWith("in"));
        }
    }
}
