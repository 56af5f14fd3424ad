/*
 * Static helpers shared by the Robolectric tests for starting ActMain, reading text, opening and
 * choosing menu items, committing typed text and draining the main looper. commit ends with idle,
 * so anything the activity posts has run before the next assertion.
 */
package net.jaldavio.calclensthin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupMenu;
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

    /** The screen's own menu, as its menu button shows it. */
    static Menu menu(Activity activity) {
        // Builds a new PopupMenu only to get an empty Menu, then inflates the resource matching
        // the activity type into it, so items exist without a shown action bar.
        Menu menu = new PopupMenu(activity, activity.findViewById(android.R.id.content)).getMenu();
        activity.getMenuInflater().inflate(activity instanceof ActMain ? R.menu.menu_main : R.menu.menu_secondary, menu);
        return menu;
    }

    static void select(Activity activity, int item) {
        // Goes straight to the activity's handler, as a tap on that item would.
        activity.onOptionsItemSelected(menu(activity).findItem(item));
    }

    /** Types text into a field and commits it with the keyboard's Done action. */
    static void commit(TextView field, String text) {
        field.setText(text);
        // Fires the field's editor-action listener as the keyboard's Done key does, which is where
        // typed values get committed.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** Runs the work posted to the main looper. */
    static void idle() {
        // Runs tasks that are due now; delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
