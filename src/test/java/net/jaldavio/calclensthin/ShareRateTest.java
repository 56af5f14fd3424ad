package net.jaldavio.calclensthin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareRateTest {
    private static final String MARKET = "market://details?id=net.jaldavio.calclensthin";

    private static AlertDialog pick(Activity activity, int item) {
        AppTestSupport.select(activity, item);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppTestSupport.idle();
    }

    /** The intent inside the chooser started last. */
    private static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void rateAndSuggestFromEveryScreen() {
        for (Class<? extends Activity> screen : Arrays.asList(ActMain.class, ActOptions.class, ActUnits.class,
                ActDisplayText.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            AlertDialog rate = pick(activity, R.id.menuRate);
            assertEquals("Rate this app Thin Lens Calculator", shadowOf(rate).getTitle().toString());
            press(rate, AlertDialog.BUTTON_NEGATIVE);
            assertNull(shadowOf(activity).getNextStartedActivity());
            press(pick(activity, R.id.menuRate), AlertDialog.BUTTON_POSITIVE);
            Intent market = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals(MARKET, market.getDataString());

            press(pick(activity, R.id.menuSuggest), AlertDialog.BUTTON_NEGATIVE);
            assertNull(shadowOf(activity).getNextStartedActivity());
            press(pick(activity, R.id.menuSuggest), AlertDialog.BUTTON_POSITIVE);
            Intent mail = chosen(activity);
            assertEquals("message/rfc822", mail.getType());
            assertArrayEquals(new String[] {"feedback@lensapp.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals("Suggestion for the lens calculator", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void rateChecksForAStoreApp() {
        ActMain main = AppTestSupport.startMain();
        shadowOf(main.getApplication()).checkActivities(true);
        press(pick(main, R.id.menuRate), AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Unable to open the app store", ShadowToast.getTextOfLatestToast());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "store.app.Details";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET)), store);
        press(pick(main, R.id.menuRate), AlertDialog.BUTTON_POSITIVE);
        assertEquals(MARKET, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareMenuStartsChoosersAndServesTheCapture() throws Exception {
        ActMain main = AppTestSupport.startMain();
        assertTrue(share(main, R.id.menuShareAbout).getStringExtra(Intent.EXTRA_TEXT).contains(
                "details?id=net.jaldavio.calclensthin"));
        String data = share(main, R.id.menuShareDesignData).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(data, data.contains("PARAMETERS:\nf' (focal length)") && data.contains("\t\t-500.0\n")
                && data.contains("\nRESULTS\n") && data.contains("\t\t+125.0mm\n") && data.contains("Depth of field"));

        ContentResolver resolver = main.getContentResolver();
        File file = new File(main.getCacheDir(), "screencapture.jpg");
        for (int item : new int[] {R.id.menuShareDesignDrg, R.id.menuShareScreenCap}) {
            file.delete();
            Intent capture = share(main, item);
            Uri stream = capture.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content://net.jaldavio.calclensthin.provider/screencapture.jpg", stream.toString());
            assertEquals(item == R.id.menuShareDesignDrg,
                    capture.getStringExtra(Intent.EXTRA_TEXT).contains("PARAMETERS:\nf' (focal length)"));
            // Read through the provider; closing a ParcelFileDescriptor needs java.io opened to Robolectric.
            try (InputStream in = new FileInputStream(resolver.openFileDescriptor(stream, "r").getFileDescriptor())) {
                byte[] head = new byte[3];
                assertEquals(3, in.read(head));
                assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, head);
            }
            View shown = item == R.id.menuShareDesignDrg ? main.findViewById(R.id.imageViewLensDrg)
                    : main.getWindow().getDecorView();
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), size);
            assertEquals(shown.getWidth() + "x" + shown.getHeight(), size.outWidth + "x" + size.outHeight);
        }
        new FileOutputStream(new File(main.getCacheDir().getParentFile(), "outside.txt")).close();
        try {
            resolver.openFileDescriptor(Uri.parse("content://net.jaldavio.calclensthin.provider/..%2Foutside.txt"), "r");
            fail("served a file outside the cache");
        } catch (FileNotFoundException expected) {
        }
        // A hidden drawing is not captured.
        main.findViewById(R.id.imageViewLensDrg).setVisibility(View.GONE);
        AppTestSupport.select(main, R.id.menuShareDesignDrg);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Graphics hidden, so no screen capture", ShadowToast.getTextOfLatestToast());
    }

    private static Intent share(ActMain main, int item) {
        AppTestSupport.select(main, item);
        Intent intent = chosen(main);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        return intent;
    }
}
