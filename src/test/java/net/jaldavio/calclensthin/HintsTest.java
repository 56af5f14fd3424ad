/*
 * Exercises the hint dialogs: the version hint shown after a short idle once per process, hints
 * shown after their first action, and the "don't show again" box lasting across restarts. A
 * process restart is simulated by clearing two private static flags of HintDialogs before and
 * after each test, while the stored ticks stay. latestHint counts only a showing alert dialog that
 * carries the tick box, so other alerts are not taken for hints.
 */
package net.jaldavio.calclensthin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HintsTest {
    /**
     * Checked with contains, since the message may hold more than this line.
     */
    private static final String VERSION_TEXT = "Sliders to change parameter values";

    /** Puts the once-per-process flags of HintDialogs back as a new process has them. */
    @Before
    @After
    public void newProcess() throws Exception {
        // The flags are private statics, so reflection with a null target resets them.
        for (String name : new String[] {"versionHintsShown", "initialized"}) {
            Field f = HintDialogs.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setBoolean(null, false);
        }
    }

    /** The typed values go, so other tests start from the defaults. */
    @After
    public void defaults() {
        LensDiagram.resetToDefaults(false);
    }

    private static void idleSeconds(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private static AlertDialog latestHint() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null for a dismissed dialog, so a hint already answered does not count as a new
        // one.
        return d != null && d.isShowing() && d.findViewById(R.id.checkBoxDontShowAgain) != null ? d : null;
    }

    private static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    private static void answer(AlertDialog d, boolean tick) {
        ((CheckBox) d.findViewById(R.id.checkBoxDontShowAgain)).setChecked(tick);
        // Ticking happens before the positive click so that click stores the choice; idle then
        // lets the dismissal finish.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    private static void typeValue(ActMain main, String text) {
        AppTestSupport.commit(main.parameterValueEdits[0], text);
    }

    @Test
    public void versionHintShowsAfterIdleOncePerProcess() {
        AppTestSupport.startMain();
        // No hint at 2 s but one at 3 s, so the version hint waits between two and three seconds
        // after start.
        idleSeconds(2);
        assertNull(latestHint());
        idleSeconds(1);
        AlertDialog version = latestHint();
        assertTrue(message(version).contains(VERSION_TEXT));
        answer(version, false);

        // A second start in the same process shows the value-edit hint in its place.
        AppTestSupport.startMain();
        idleSeconds(3);
        // Only the first line is compared, since the message can hold more lines.
        assertEquals(HintAction.PARAM_VAL_EDIT.getText(), message(latestHint()).split("\n")[0]);
    }

    @Test
    public void actionHintsShowOnceAfterTheirAction() {
        ActMain main = AppTestSupport.startMain();
        // The first committed value brings the edit hint; after an unticked answer, a second value
        // brings none in the same process.
        typeValue(main, "111");
        AlertDialog edit = latestHint();
        assertTrue(message(edit).startsWith(HintAction.PARAM_VAL_EDIT.getText()));
        answer(edit, false);
        typeValue(main, "112");
        assertNull(latestHint());

        // Showing and hiding the slider twice brings its hint once.
        int before = ShadowDialog.getShownDialogs().size();
        // Four clicks show, hide, show and hide the slider, and exactly one new dialog must
        // appear.
        for (int i = 0; i < 4; i++) {
            main.parameterTypeLabels[0].performClick();
            AppTestSupport.idle();
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(before + 1, shown.size());
        assertTrue(message((AlertDialog) shown.get(before)).startsWith(HintAction.PARAM_NAME_PRESS.getText()));
    }

    @Test
    public void tickedBoxKeepsHintAwayAfterRestart() throws Exception {
        AppTestSupport.startMain();
        idleSeconds(3);
        // The hint answered here is the version hint; ticking it keeps it away in later processes.
        answer(latestHint(), true);

        // Only the static flags reset, so the tick stored above survives and the edit hint comes
        // instead.
        newProcess();
        AppTestSupport.startMain();
        idleSeconds(3);
        AlertDialog edit = latestHint();
        assertTrue(message(edit).startsWith(HintAction.PARAM_VAL_EDIT.getText()));
        answer(edit, true);

        newProcess();
        ActMain main = AppTestSupport.startMain();
        // Checked directly too, so the null below is not just a matter of timing.
        assertFalse(HintDialogs.shouldShowHint(main, HintAction.PARAM_VAL_EDIT));
        idleSeconds(3);
        assertNull(latestHint());
    }
}
