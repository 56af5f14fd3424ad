package net.jaldavio.calclensthin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** Shared steps of the Robolectric tests. */
final class AppTestSupport {
    private AppTestSupport() {
    }

    /** ActMain created, started and resumed as Android would, with its saved or default values. */
    static ActMain startMain() {
        return Robolectric.buildActivity(ActMain.class).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the work posted to the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
