/*
 * Checks that choices survive a process restart and that static values which were never saved do
 * not. newProcess uses reflection to clear the static initialized flags on LensDiagram and
 * ActMain, so the next start of ActMain loads again from preferences. The first test makes its
 * choices through the main, options and units screens and destroys them. It then resets the static
 * state with OptionsUnitsTest.defaults and starts again, so every value it sees must have come
 * from preferences. The second test changes only static state and expects a fresh start to replace
 * it with defaults.
 */
package net.jaldavio.calclensthin;

import static net.jaldavio.calclensthin.AppTestSupport.text;
import static net.jaldavio.calclensthin.OptionsUnitsTest.choose;
import static net.jaldavio.calclensthin.OptionsUnitsTest.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SavedStateTest {
    @Before
    public void startFresh() throws Exception {
        newProcess();
    }

    @After
    public void restoreDefaults() {
        OptionsUnitsTest.defaults();
    }

    /** As in a new process: the app's once-per-process loads from preferences not yet done. */
    static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[] {LensDiagram.class, ActMain.class}) {
            // getDeclaredField finds the field whatever its access, setAccessible allows the
            // write, and the null target works because the field is static.
            Field loaded = c.getDeclaredField("initialized");
            loaded.setAccessible(true);
            loaded.set(null, false);
        }
    }

    static EditTextPlus edit(ActMain main, int id) {
        return (EditTextPlus) main.findViewById(id);
    }

    @Test
    public void choicesOfOneRunComeBackAfterProcessRestart() throws Exception {
        ActivityController<ActMain> run = Robolectric.buildActivity(ActMain.class).setup();
        ActMain main = run.get();
        // f' is entered as 80 mm; after its unit is changed to CM later in the test, it comes back
        // as 8.0.
        enter(edit(main, R.id.editTextParamVal0), "80");
        enter(edit(main, R.id.editTextParamValAp), "20");
        enter(edit(main, R.id.editTextSeekBarRangeMax0), "300");
        enter(edit(main, R.id.editTextSeekBarRangeMinAp), "5");
        // The areas dialog toggles item 5 and is confirmed; the later checks find flag 5 off and
        // the CofC row gone.
        main.findViewById(R.id.butShowHideResTableAreas).performClick();
        AppTestSupport.idle();
        AlertDialog areas = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(areas).clickOnItem(5);
        areas.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        // Main is paused and stopped while the options and units screens run, and each of those
        // screens is destroyed so that it saves.
        run.pause().stop();
        ActivityController<ActOptions> options = Robolectric.buildActivity(ActOptions.class,
                choose(main, R.id.menuOptions)).setup();
        ((CheckBox) options.get().findViewById(R.id.checkBoxOptionDrawParaxPoints)).performClick();
        ((CheckBox) options.get().findViewById(R.id.checkBoxOptionUseAdvancedOptions)).performClick();
        ((CheckBox) options.get().findViewById(R.id.checkBoxOptionLayoutSingleColShowGraphic)).performClick();
        enter(options.get().refIndNEdit, "1.33");
        options.pause().stop().destroy();
        ActivityController<ActUnits> units = Robolectric.buildActivity(ActUnits.class,
                choose(main, R.id.menuUnits)).setup();
        OptionsUnitsTest.pick(units.get().findViewById(R.id.SpinnerUnitVals0), Unit.CM);
        units.pause().stop().destroy();
        run.destroy();

        // The static state is wiped and the flags are cleared, so startMain can only get the
        // values below by loading them from preferences.
        OptionsUnitsTest.defaults();
        newProcess();
        main = AppTestSupport.startMain();
        assertEquals("8.0", text(main, R.id.editTextParamVal0));
        assertEquals("20.0", text(main, R.id.editTextParamValAp));
        // The range maximum of 300 converts to 30.0 with f' in centimetres, while the aperture
        // minimum stays 5.0.
        assertEquals("30.0", text(main, R.id.editTextSeekBarRangeMax0));
        assertEquals("5.0", text(main, R.id.editTextSeekBarRangeMinAp));
        assertTrue(LensDiagram.getOption(ConfigOption.enCO_DrawParaxPoints));
        assertEquals(1.33, LensDiagram.getObjectIndex(), 1e-6);
        assertFalse(ScreenInfo.isFlagSet(0));
        assertFalse(ScreenInfo.isFlagSet(5));
        assertEquals(View.GONE, main.findViewById(R.id.txtViewResDOFVal_CofC).getVisibility());
    }

    @Test
    public void freshInstallStartsFromDefaults() throws Exception {
        // These changes exist only in static state; the flags cleared in setup make startMain load
        // again and replace them.
        LensDiagram.setSelectedValue(10);
        LensDiagram.setOption(ConfigOption.enCO_MirrorMode, true);
        LensDiagram.setInfo(VariableType.enVT01_fd, Unit.CM);
        ScreenInfo.setFlag(5, false);
        DofCalculator.setCofc(0.05);
        NomoUnitStore.setUnit(Unit.M);
        ActMain main = AppTestSupport.startMain();
        assertEquals("100.0", text(main, R.id.editTextParamVal0));
        assertEquals("25.0", text(main, R.id.editTextParamValAp));
        // +125.0mm is l' for f' = 100 and l = -500: 1/100 - 1/500 = 4/500.
        assertEquals("+125.0mm", text(main, R.id.txtViewResVal2));
        assertEquals(main.getString(R.string.ui_main_key_param), text(main, R.id.textViewParamCapt));
        assertEquals(0.025, DofCalculator.getCofcBoxed(), 0);
        assertEquals(Unit.MM, NomoUnitStore.getUnit());
        assertTrue(ScreenInfo.isFlagSet(5));
    }
}
