package net.jaldavio.calclensthin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.jaldavio.calclensthin.AppTestSupport.menu;
import static net.jaldavio.calclensthin.AppTestSupport.select;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TextPagesTest {
    private static final int[] ITEMS = {R.id.menuHelp, R.id.menuAbout, R.id.menuQioptiq, R.id.menuQioptiqApps};
    private static final String[] TITLES = {"Help", "About", "Example Optics", "Example Optics apps"};
    private static final int[] SUMMARIES = {R.string.menu_help_summary, R.string.menu_about_summary,
            R.string.menu_qioptiq_summary, R.string.menu_qioptiq_apps_summary};

    /** The page shown: title, summary and the asset's HTML with the year range in place of the marker. */
    private static void assertPage(ActDisplayText page, int i) {
        assertEquals("Thin Lens Calculator: " + TITLES[i], page.getTitle().toString());
        assertEquals(page.getString(SUMMARIES[i]), AppTestSupport.text(page, R.id.textViewADTTitle));
        // The help summary is set but kept hidden.
        assertEquals(i == 0 ? View.GONE : View.VISIBLE, page.findViewById(R.id.textViewADTTitle).getVisibility());
        ShadowWebView.LoadDataWithBaseURL html =
                shadowOf((WebView) page.findViewById(R.id.webViewADTContent)).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/activeTextDisplay/", html.baseUrl);
        assertTrue(html.data, html.data.contains("<h3>" + TITLES[i] + "</h3>"));
        assertTrue(html.data, html.data.contains("&copy; 2011 - " + new SimpleDateFormat("yyyy").format(new Date())));
        assertFalse(html.data.contains("CopyRightDateHere"));
    }

    private static ActDisplayText open(Activity from, int item) {
        select(from, item);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ActDisplayText.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ActDisplayText.class, started).setup().get();
    }

    @Test
    public void mainMenuOpensEachTextPage() {
        ActMain main = AppTestSupport.startMain();
        for (int i = 0; i < ITEMS.length; i++) {
            assertPage(open(main, ITEMS[i]), i);
            assertFalse(main.isFinishing());
        }
    }

    @Test
    public void secondaryScreensOpenTextPagesAndFinish() {
        for (Class<? extends Activity> screenClass : Arrays.asList(ActOptions.class, ActUnits.class)) {
            for (int i = 0; i < ITEMS.length; i++) {
                Activity screen = Robolectric.buildActivity(screenClass).setup().get();
                assertPage(open(screen, ITEMS[i]), i);
                assertTrue(screen.isFinishing());
            }
        }
    }

    @Test
    public void textPageMenuMovesBetweenPagesAndHidesTheCurrentOne() {
        PrefsStore.saveMenuPage(RuntimeEnvironment.getApplication(), PageId.enPA_help);
        ActDisplayText page = Robolectric.buildActivity(ActDisplayText.class).setup().get();
        assertPage(page, 0);
        for (int i : new int[] {1, 3, 0, 2}) {
            Menu menu = menu(page);
            assertTrue(page.onOptionsItemSelected(menu.findItem(ITEMS[i])));
            assertPage(page, i);
            page.onPrepareOptionsMenu(menu);
            for (int j = 0; j < ITEMS.length; j++) {
                assertEquals(i != j, menu.findItem(ITEMS[j]).isVisible());
            }
            assertFalse(page.isFinishing());
        }
        // The page chosen last comes back when the screen is created again.
        assertPage(Robolectric.buildActivity(ActDisplayText.class).setup().get(), 2);
        // Units opens its screen and closes this one.
        select(page, R.id.menuUnits);
        assertEquals(ActUnits.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
