package net.jaldavio.calclensthin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import newsstub.NewsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as Android would (not a test: surefire's patterns skip it).
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        NewsStandIn news = new NewsStandIn(0, Paths.get("stubs/timeline.tsv"));
        System.setProperty("news.baseurl", news.baseUrl());
        try {
            ActSplash splash = Robolectric.buildActivity(ActSplash.class).setup().get();
            save(splash, "target/screen-splash.png");
            splash.findViewById(R.id.button2).performClick();
            Intent started = shadowOf(splash).getNextStartedActivity();
            ActMain main = Robolectric.buildActivity(ActMain.class, started).setup().get();
            if (main.twitterDownloader != null) {
                main.twitterDownloader.get(10, java.util.concurrent.TimeUnit.SECONDS);
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            print(main.findViewById(R.id.scrollerParams));
            System.out.println("News: " + main.advertText.getText());
            save(main, "target/screen-main.png");
        } finally {
            news.stop();
        }
    }

    /** Prints each visible table row as its texts side by side. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TableRow || !(view instanceof ViewGroup)) {
            String line = texts(view).trim();
            if (!line.isEmpty()) {
                System.out.println(line);
            }
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            print(group.getChildAt(i));
        }
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "  ";
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    private static void save(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 360, h = 640;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
