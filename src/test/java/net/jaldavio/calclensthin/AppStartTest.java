/*
 * Starts the app as a user would: clicking the splash screen's button must start ActMain, and
 * ActMain, built from that same intent, must show the default results.
 */
package net.jaldavio.calclensthin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void splashStartOpensMainWithDefaultResults() {
        ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
        splash.findViewById(R.id.button2).performClick();
        // Robolectric records the intent rather than launching it, so the test builds ActMain from
        // it next.
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActMain.class.getName(), started.getComponent().getClassName());

        ActMain main = Robolectric.buildActivity(ActMain.class, started).setup().get();
        // With f' = 100 and l = −500, 1/l' = 0.01 − 0.002 gives l' = 125, and m = l'/l = −0.25.
        assertEquals("+125.0mm", ((TextView) main.findViewById(R.id.txtViewResVal2)).getText().toString());
        assertEquals("-0.25x", ((TextView) main.findViewById(R.id.txtViewResVal3)).getText().toString());
    }
}
