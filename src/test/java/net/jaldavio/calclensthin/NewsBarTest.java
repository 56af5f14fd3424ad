/*
 * Exercises the main activity's news bar against a local timeline: each test copies the stub
 * timeline into a temporary file, serves it with NewsStandIn, and points the news.baseurl system
 * property at it, so the app's own fetch task reads that file. Tests then append to, empty or
 * restore the file and move the main looper's clock forward to fire the periodic refetch.
 * awaitFetch blocks on each fetch task before the marquee text and visibility are checked. Setup
 * and teardown save and restore the base URL property and the default time zone, and clear stored
 * tweets and the dismissed state on both sides of every test.
 */
package net.jaldavio.calclensthin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static java.nio.file.StandardOpenOption.APPEND;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.TimeZone;

import newsstub.NewsStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The news bar through ActMain and the real fetch task against the timeline stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsBarTest {
    private static final String NEWEST = "New lens design notes are out: thin lenses, thick results.";
    /**
     * One tab-separated timeline row ending in a newline, so appending it to the data file adds
     * exactly one post; the tests expect it to become the newest post shown.
     */
    private static final String NEWER = "Qioptiq\tTue Dec 15 08:00:00 +0000 2026\tpost\tA newer post.\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Path data;
    private NewsStandIn standIn;
    private String pomBaseUrl;
    private TimeZone zone;

    @Before
    public void startStandIn() throws Exception {
        resetNews();
        // Tests write to the timeline, so they work on this temporary copy and leave
        // stubs/timeline.tsv unchanged.
        data = tmp.newFile("timeline.tsv").toPath();
        Files.copy(Paths.get("stubs/timeline.tsv"), data, REPLACE_EXISTING);
        standIn = new NewsStandIn(0, data);
        // The earlier value is kept so that stopStandIn can put it back, or clear the property if
        // it was null.
        pomBaseUrl = System.getProperty("news.baseurl");
        System.setProperty("news.baseurl", standIn.baseUrl());
        zone = TimeZone.getDefault();
        // UTC is forced so that dates formatted from the timeline's +0000 timestamps match the
        // expected strings on any machine; the old zone is kept for teardown.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void stopStandIn() {
        // Teardown reverses setup: time zone, then the server, then the property, then the stored
        // news.
        TimeZone.setDefault(zone);
        standIn.stop();
        if (pomBaseUrl == null) {
            System.clearProperty("news.baseurl");
        } else {
            System.setProperty("news.baseurl", pomBaseUrl);
        }
        resetNews();
    }

    private static void resetNews() {
        TweetRepository.clearTweets();
        NewsArea.resetDismissed(RuntimeEnvironment.getApplication());
    }

    /** Waits for the fetch the activity started (and any it started meanwhile), then runs its callback. */
    private static void awaitFetch(ActMain main) throws Exception {
        TweetFetchTask task;
        // get(5, SECONDS) waits for the background fetch and throws if it takes longer; idle()
        // then runs its callbacks on the main looper.
        do {
            task = main.twitterDownloader;
            task.get(5, SECONDS);
            AppTestSupport.idle();
        } while (main.twitterDownloader != task);
    }

    private static ActMain startFetched() throws Exception {
        ActMain main = AppTestSupport.startMain();
        awaitFetch(main);
        return main;
    }

    private static void idleFor(Duration d) {
        // Advances the paused main looper by d and runs everything scheduled in that span, so the
        // fifteen-minute timer fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String marquee(ActMain main) {
        return main.advertText.getText().toString();
    }

    @Test
    public void startFetchShowsNewestPost() throws Exception {
        ActMain main = startFetched();
        assertEquals("Example Optics News: " + NEWEST, marquee(main));
        assertEquals(View.VISIBLE, main.advertText.getVisibility());
    }

    /** The timeline's dates are English whatever the device's language. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void textClickListsPostsWithDatesAndRowRetweets() throws Exception {
        ActMain main = startFetched();
        main.advertText.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listViewTweets);
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is the second post; its main text carries the "2) " prefix, and its date is
        // formatted in English although the locale is German.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2) Try the nomogram view: drag the object point and watch the image move.",
                rowText(row, R.id.txtViewListMain));
        assertEquals("Tue, 08 Dec 2026 12:15", rowText(row, R.id.txtViewListSecondary));

        // The retweet button starts a chooser that wraps an intent; the text query parameter of
        // that intent's URI begins with "RT @" and ends with the post's text.
        row.findViewById(R.id.buttonRetweet).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        String retweet = uri.getQueryParameter("text");
        assertTrue(retweet.startsWith("RT @"));
        assertTrue(retweet.endsWith(" Try the nomogram view: drag the object point and watch the image move."));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void hideButtonDismissesUntilNewerPost() throws Exception {
        ActMain main = startFetched();
        // Hiding removes the marquee and shows advertTextUp, which stays as a way back.
        main.advertHideButton.performClick();
        assertEquals(View.GONE, main.advertText.getVisibility());
        assertEquals(View.VISIBLE, main.advertTextUp.getVisibility());

        // The timer refetches an unchanged file, and because no newer post exists the bar stays
        // hidden.
        idleFor(Duration.ofMinutes(15));
        awaitFetch(main);
        assertEquals(View.GONE, main.advertText.getVisibility());

        // A post newer than the dismissed one makes the next timed fetch show the bar again.
        Files.write(data, NEWER.getBytes(UTF_8), APPEND);
        idleFor(Duration.ofMinutes(15));
        awaitFetch(main);
        assertEquals(View.VISIBLE, main.advertText.getVisibility());
        assertEquals("Example Optics News: A newer post.", marquee(main));
    }

    @Test
    public void noNetworkOrNoPostsSaySoAndClickRetries() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The real network info is kept so that it can be restored once the offline start has been
        // checked.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // No fetch is awaited here, because with no active network the marquee shows the offline
        // message at once.
        ActMain main = AppTestSupport.startMain();
        assertEquals("No internet connection", marquee(main));

        shadowOf(cm).setActiveNetworkInfo(network);
        Files.write(data, new byte[0]);
        // The click starts a retry; the toast repeats the message the marquee showed at the moment
        // of the click.
        main.advertText.performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        awaitFetch(main);
        // An empty timeline gives a successful fetch with no posts, which shows its own message.
        assertEquals("No news available", marquee(main));

        Files.copy(Paths.get("stubs/timeline.tsv"), data, REPLACE_EXISTING);
        main.advertText.performClick();
        assertEquals("No news available", ShadowToast.getTextOfLatestToast());
        awaitFetch(main);
        assertEquals("Example Optics News: " + NEWEST, marquee(main));
    }

    @Test
    public void timerRefetchesEveryFifteenMinutes() throws Exception {
        ActMain main = startFetched();
        Files.write(data, NEWER.getBytes(UTF_8), APPEND);
        // Fourteen minutes is still short of the interval, so the appended post is not shown yet;
        // one more minute fires the refetch.
        idleFor(Duration.ofMinutes(14));
        assertEquals("Example Optics News: " + NEWEST, marquee(main));
        idleFor(Duration.ofMinutes(1));
        awaitFetch(main);
        assertEquals("Example Optics News: A newer post.", marquee(main));
    }
}
