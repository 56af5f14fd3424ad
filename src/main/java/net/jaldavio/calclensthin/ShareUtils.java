/*
 * Builds ACTION_SEND text intents and launches them through a system chooser to share an app
 * recommendation, design data, or a screenshot with a description. Every share path gets its
 * subject and body from buildShareIntent, then wraps the intent in a chooser with the same title.
 * For screenshots, shareScreenCapture first has saveViewAsJpeg render a view to a JPEG in the
 * app's cache directory, then attaches it as a content URI using the same file name. If saving
 * fails, a toast is shown and nothing is shared.
 */
package net.jaldavio.calclensthin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ShareUtils {

	private static final File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);


	private static Intent buildShareIntent(String mimeType, String emailTitle, String emailMsg) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.setType(mimeType);
		// This flag clears the receiving activity from the app's task the next time that task is
		// reset from the launcher.
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailTitle);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailMsg);

		return emailIntent;
	}

	public static void shareApp(Context ctx) {
		// Subject and body are fixed text; nothing here depends on app state.
		Intent shareIntent = buildShareIntent("text/plain", "Lumenar PreDesigner Lens Design App for Android ", "" + "I have used & like this optical design app! \n\n" +
				"If you are reading this on an Android phone, then you can find out more at the mobile Playstore page:" + "\n\t     " + "https://market.android.com/details?id=net.jaldavio.calclensthin" + "\n\n"
				+ "Otherwise follow this alternative Playstore page:" + "\n\t     " + "https://play.google.com/store/apps/details?id=net.jaldavio.calclensthin" + "\n\n"
				+ "Best regards");

		String title = "How do you want to share?";
		// Create intent to show chooser
		Intent chooser = Intent.createChooser(shareIntent, title);

		ctx.startActivity(chooser);
	}

	/**
	 * graphicInMainView decides both what is captured (contentView itself, or its root view) and
	 * the subject and first text line; sysSpecs is appended after that line.
	 */
	public static void shareScreenCapture(Context ctx, View contentView, boolean graphicInMainView, String sysSpecs) {
		String subject;
		String text;
		// The same name is used for the cache file and the URI path segment below, so the two must
		// stay in step.
		String imageName = "screencapture.jpg";

		if (!saveViewAsJpeg(ctx, imageName, contentView, graphicInMainView)) {
			// error-management
			Toast toast = Toast.makeText(ctx, "Screen-capture failed :-(", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER | Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		if (graphicInMainView) {
			subject = "drawing";
			text = "Current system in PreDesigner \n";
		} else {
			subject = "screen capture";
			text = "PreDesigner Screencapture \n";
		}
		text = text + sysSpecs;
		subject = "Lumenar PreDesigner App: " + subject;
		Intent shareIntent = buildShareIntent("text/plain", subject, text);
		// The receiving app reads the image through this content URI rather than a file path; the
		// last path segment is the cache file name.
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://net.jaldavio.calclensthin.provider/" + imageName));

		String title = "How do you want to share?";
		// Create intent to show chooser
		Intent chooser = Intent.createChooser(shareIntent, title);

		ctx.startActivity(chooser);
	}

	public static void shareDesignData(Context ctx, String data) {
		String intro = "Here is my current design data from the Lumenar PreDesigner app:\n\n";

		Intent shareIntent = buildShareIntent("text/plain", "Lumenar PreDesigner App: design data", intro + data);

		String title = "How do you want to share?";
		// Create intent to show chooser
		Intent chooser = Intent.createChooser(shareIntent, title);

		ctx.startActivity(chooser);
	}

	/**
	 * Returns true only when the bitmap was compressed, flushed and closed; a cache file that
	 * cannot be opened or written gives false.
	 */
	private static boolean saveViewAsJpeg(Context ctx, String filename, View contentView, boolean graphicInMainView) {
		// image path in the cache dir
		String savePath = ctx.getCacheDir() + File.separator + filename;

		// create bitmap screen capture
		File imageFilePath = new File(ctx.getCacheDir() + File.separator + filename);
		OutputStream fout = null;
		// Switching to the root view captures everything in the window rather than just the given
		// view.
		if (!graphicInMainView)
			contentView = contentView.getRootView();
		// Enabling the drawing cache makes getDrawingCache render the view into a bitmap; it is
		// turned off again right after the copy is taken.
		contentView.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(contentView.getDrawingCache());
		contentView.setDrawingCacheEnabled(false);

		// save to cache dir
		try {
			fout = new FileOutputStream(imageFilePath);
			// JPEG quality 90 out of 100 trades file size against detail.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
			fout.flush();
			fout.close();
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			// Covers the case where compress or flush threw before the close in the try was
			// reached.
			if (fout != null)
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
		} }
		return true;
	}
}
