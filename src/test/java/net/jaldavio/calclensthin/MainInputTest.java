/*
 * Drives the main screen through its real widgets: typed values and their recalculation, rejected
 * input being put back, parameter type choices, indices and sliders with their limits. Each test
 * starts from fresh(), which resets LensDiagram to its defaults and hides every slider, and
 * tearDown does the same so later tests are not affected. Results are read as the formatted text
 * of result fields, sign and unit included.
 */
package net.jaldavio.calclensthin;

import static net.jaldavio.calclensthin.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's typed values, parameter types and sliders, through the real activity. */
@RunWith(RobolectricTestRunner.class)
public class MainInputTest {

    /** ActMain on the default design, every slider hidden. */
    private static ActMain fresh() {
        // The first start lets the activity load whatever it keeps; restore then overwrites the
        // statics and the second start shows them.
        AppTestSupport.startMain();
        restore();
        return AppTestSupport.startMain();
    }

    @After
    public void tearDown() {
        restore();
    }

    private static void restore() {
        LensDiagram.resetToDefaults(false);
        for (int i = 0; i <= 3; i++) {
            // toggleVisibility flips the state, so it is repeated until the slider reads as
            // hidden.
            while (DisplayModel.isShown(i)) {
                DisplayModel.toggleVisibility(i);
            }
        }
    }

    /** Types text into a field and commits it with the keyboard's Done action. */
    private static void commit(ActMain m, int id, String value) {
        AppTestSupport.commit(m.findViewById(id), value);
    }

    /** Opens a type list with its button and picks the item that starts with caption. */
    private static void pick(ActMain m, int button, String caption) {
        // Items are matched by prefix because captions carry more text than the test names; an
        // absent caption fails with its name.
        m.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().startsWith(caption)) {
                shadowOf(dialog).clickOnItem(i);
                AppTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no item " + caption);
    }

    @Test
    public void typedValuesRecalculateAndBadTextIsPutBack() {
        ActMain m = fresh();
        // f' = 200 with l = −500: 1/l' = 0.005 − 0.002 = 0.003, so l' = 333.3.
        commit(m, R.id.editTextParamVal0, "200");
        assertEquals("+333.3mm", text(m, R.id.txtViewResVal2));
        assertEquals(" 0.75mm", text(m, R.id.txtViewResDOFVal_DOfField));

        TextView l = m.findViewById(R.id.editTextParamVal1);
        l.requestFocus();
        l.setText("abc");
        // The text is checked when focus leaves, and unreadable text reverts to the last value.
        m.findViewById(R.id.editTextParamVal2).requestFocus();
        assertEquals("-500.0", l.getText().toString());

        pick(m, R.id.butParamTypeAp, "F-number");
        commit(m, R.id.editTextParamValAp, "8");
        assertEquals(" 8.0", text(m, R.id.txtViewResVal10));
        String dof = text(m, R.id.txtViewResDOFVal_DOfField);
        assertNotEquals(" 0.75mm", dof);
        // An F-number below 0.95 is refused: a toast appears, the field goes back to 8.0 and the
        // depth of field stays as it was.
        commit(m, R.id.editTextParamValAp, "0.5");
        assertEquals("F-number below 0.95", ShadowToast.getTextOfLatestToast());
        assertEquals("8.0", text(m, R.id.editTextParamValAp));
        assertEquals(dof, text(m, R.id.txtViewResDOFVal_DOfField));
    }

    @Test
    public void numericalAperturesAreRejectedOnlyAboveTheIndex() {
        ActMain m = fresh();
        pick(m, R.id.butParamTypeAp, "NA (object");
        commit(m, R.id.editTextParamValAp, "0.1");
        assertEquals("0.1", text(m, R.id.editTextParamValAp));
        assertEquals(" 0.995", text(m, R.id.txtViewResVal10));
        // 1.5 is above the object index, so it is refused and 0.1 stays.
        commit(m, R.id.editTextParamValAp, "1.5");
        assertEquals("NA too large for index n", ShadowToast.getTextOfLatestToast());
        assertEquals("0.1", text(m, R.id.editTextParamValAp));

        pick(m, R.id.butParamTypeAp, "NA' (image");
        commit(m, R.id.editTextParamValAp, "0.2");
        assertEquals("0.2", text(m, R.id.editTextParamValAp));
        commit(m, R.id.editTextParamValAp, "1.5");
        assertEquals("NA' too large for index n'", ShadowToast.getTextOfLatestToast());
        assertEquals("0.2", text(m, R.id.editTextParamValAp));

        // In mirror mode n' is negative; NA' is still bounded by its size.
        LensDiagram.setOption(ConfigOption.enCO_MirrorMode, true);
        commit(m, R.id.editTextParamValAp, "0.3");
        assertEquals("0.3", text(m, R.id.editTextParamValAp));
    }

    @Test
    public void objectSpaceIndexSolvesFromMagnificationWithDistanceOrTrack() {
        ActMain m = fresh();
        // n = 1.5 and n' = 1, as the options screen sets them.
        LensDiagram.setOption(ConfigOption.enCO_AdvOptions, true);
        LensDiagram.setObjectIndex(1.5);
        // l' = −0.5 · −500 / 1.5 = 166.7, then 1/f' = 0.006 + 1.5/500 = 0.009, so f' = 111.1.
        pick(m, R.id.butParamType1, "m (");
        pick(m, R.id.butParamType0, "l (");
        commit(m, R.id.editTextParamVal1, "-0.5");
        // l' = m·l·n'/n and 1/f' = 1/l' - (n/n')/l.
        assertEquals("+166.7mm", text(m, R.id.txtViewResVal2));
        assertEquals("+111.1mm", text(m, R.id.txtViewResVal0));

        // Slot 1 leaves m for t before slot 0 takes m.
        pick(m, R.id.butParamType1, "t (");
        pick(m, R.id.butParamType0, "m (");
        // With t = l' − l = 900 and l' = −0.5·l/1.5: l = −675 and l' = 225; 1/f' = 1/225 + 1.5/675
        // gives f' = 150.
        commit(m, R.id.editTextParamVal1, "900");
        assertEquals("-675.0mm", text(m, R.id.txtViewResVal1));
        assertEquals("+225.0mm", text(m, R.id.txtViewResVal2));
        assertEquals("+150.0mm", text(m, R.id.txtViewResVal0));
    }

    @Test
    public void typePicksChangeSlotsAndCancelKeepsThem() {
        ActMain m = fresh();
        // Slot 0 takes the current m of −0.25 and gets focus for typing.
        pick(m, R.id.butParamType0, "m (");
        assertEquals("m (magnification)", text(m, R.id.textViewParamType0));
        assertEquals("-0.25", text(m, R.id.editTextParamVal0));
        assertTrue(m.findViewById(R.id.editTextParamVal0).isFocused());

        // Entering l-infinity in slot 1 turns the m of slot 0 back into f'.
        pick(m, R.id.butParamType1, "l\u221e");
        assertEquals(View.INVISIBLE, m.findViewById(R.id.editTextParamVal1).getVisibility());
        assertEquals("f' (focal length)", text(m, R.id.textViewParamType0));
        assertEquals("100.0", text(m, R.id.editTextParamVal0));
        assertEquals("+100.0mm", text(m, R.id.txtViewResVal2));

        // Leaving l∞ puts in l = −10000: 1/l' = 0.01 − 0.0001 gives l' = 101.0.
        pick(m, R.id.butParamType1, "l (");
        assertEquals("-10000.0", text(m, R.id.editTextParamVal1));
        assertEquals("+101.0mm", text(m, R.id.txtViewResVal2));
        assertTrue(m.findViewById(R.id.editTextParamVal1).isFocused());

        pick(m, R.id.butParamTypeAp, "F-number");
        assertEquals("F-number", text(m, R.id.textViewParamTypeAp));
        assertEquals("2.0", text(m, R.id.editTextParamValAp));

        m.findViewById(R.id.butParamType2).performClick();
        // Cancelling keeps slot 2's type and the results.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertEquals("h' (image height)", text(m, R.id.textViewParamType2));
        assertEquals("+101.0mm", text(m, R.id.txtViewResVal2));
        // Back at l = −500, the default l' of 125 returns.
        commit(m, R.id.editTextParamVal1, "-500");
        assertEquals("+125.0mm", text(m, R.id.txtViewResVal2));
    }

    @Test
    public void namesShowSlidersThatMoveValuesAndTypedLimitsMoveSliders() {
        ActMain m = fresh();
        int[] labels = {R.id.textViewParamType0, R.id.textViewParamType1, R.id.textViewParamType2, R.id.textViewParamTypeAp};
        int[] seekRows = {R.id.tableRowParamSeekBar0, R.id.tableRowParamSeekBar1, R.id.tableRowParamSeekBar2, R.id.tableRowParamSeekBarAp};
        int[] rangeRows = {R.id.tableRowParamSeekBarRange0, R.id.tableRowParamSeekBarRange1, R.id.tableRowParamSeekBarRange2, R.id.tableRowParamSeekBarRangeAp};
        int[] bars = {R.id.seekBarParamVal0, R.id.seekBarParamVal1, R.id.seekBarParamVal2, R.id.seekBarParamValAp};
        int[] values = {R.id.editTextParamVal0, R.id.editTextParamVal1, R.id.editTextParamVal2, R.id.editTextParamValAp};
        int[] lefts = {R.id.butSeekBarNudgeParamVal0L, R.id.butSeekBarNudgeParamVal1L, R.id.butSeekBarNudgeParamVal2L, R.id.butSeekBarNudgeParamValApL};
        int[] rights = {R.id.butSeekBarNudgeParamVal0R, R.id.butSeekBarNudgeParamVal1R, R.id.butSeekBarNudgeParamVal2R, R.id.butSeekBarNudgeParamValApR};
        int[] mins = {R.id.editTextSeekBarRangeMin0, R.id.editTextSeekBarRangeMin1, R.id.editTextSeekBarRangeMin2, R.id.editTextSeekBarRangeMinAp};
        int[] maxs = {R.id.editTextSeekBarRangeMax0, R.id.editTextSeekBarRangeMax1, R.id.editTextSeekBarRangeMax2, R.id.editTextSeekBarRangeMaxAp};
        for (int i = 0; i <= 3; i++) {
            // A click shows the slider row only; a long click adds the row of limits.
            m.findViewById(labels[i]).performClick();
            assertEquals(View.VISIBLE, m.findViewById(seekRows[i]).getVisibility());
            assertEquals(View.GONE, m.findViewById(rangeRows[i]).getVisibility());
            m.findViewById(labels[i]).performLongClick();
            assertEquals(View.VISIBLE, m.findViewById(rangeRows[i]).getVisibility());

            SeekBar bar = m.findViewById(bars[i]);
            String value = text(m, values[i]);
            m.findViewById(lefts[i]).performClick();
            // One left nudge moves the slider to 49 and changes the value, and one right nudge
            // must bring back the exact text.
            assertEquals(49, bar.getProgress());
            assertNotEquals(value, text(m, values[i]));
            m.findViewById(rights[i]).performClick();
            assertEquals(value, text(m, values[i]));

            // Limits on the wrong side of the value are put back; a minimum one range lower
            // puts the value at 3/4 of the slider.
            String min = text(m, mins[i]);
            String max = text(m, maxs[i]);
            // One range below the minimum: min − (max − min).
            double low = 2 * Double.parseDouble(min) - Double.parseDouble(max);
            // A minimum equal to the maximum, or a maximum equal to the minimum, is on the wrong
            // side of the value and is put back.
            commit(m, mins[i], max);
            assertEquals(min, text(m, mins[i]));
            commit(m, maxs[i], min);
            assertEquals(max, text(m, maxs[i]));
            commit(m, mins[i], Double.toString(low));
            // With the range doubled downward, a value a quarter of the old range above the old
            // minimum sits at 1.5 of 2 ranges, that is 75%; the delta of 1 allows for rounding.
            assertEquals(75, bar.getProgress(), 1);

            // A click hides both rows again, the limits row included.
            m.findViewById(labels[i]).performClick();
            assertEquals(View.GONE, m.findViewById(seekRows[i]).getVisibility());
            assertEquals(View.GONE, m.findViewById(rangeRows[i]).getVisibility());
        }
        SeekBar bar = m.findViewById(R.id.seekBarParamVal0);
        // Setting progress in code still drives slot 0's value, and the result follows.
        bar.setProgress(bar.getMax());
        assertEquals("+141.0mm", text(m, R.id.txtViewResVal2));
    }
}
