/*
 * Static holder for the loaded tweets, a subset tagged #catalog, which of the two is on show, and
 * the current fetch state. setTweets keeps the full list and rebuilds the subset; if no tweet
 * matches, the full list is shown instead. getTweet, getTweetText, getCount and getCurrentList all
 * read whichever list is on show, so positions from the adapter refer to that list. retweet turns
 * a position's text into a web intent URL opened through a chooser.
 */
package net.jaldavio.calclensthin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class TweetRepository {
	/**
	 * setTweets stores the caller's list itself, so clearTweets also empties that caller's list.
	 */
	private static List allTweets = new ArrayList();
	private static List catalogTweets = new ArrayList();
	/**
	 * Set only in setTweets: true when no tweet carries the catalog tag.
	 */
	private static boolean showingAll = false;

	private static FetchState fetchState = FetchState.TWEETS_PRE_CHECKED;

	public static Tweet getTweet(int position) {
		// When showingAll is set, positions index allTweets; otherwise they index
		// catalogTweets.
		return showingAll ? (Tweet) allTweets.get(position) : (Tweet) catalogTweets.get(position);
	}

	public static FetchState getFetchState() {
		return fetchState;
	}

	/**
	 * An out-of-range position throws inside getTweetText and is caught, so nothing is opened.
	 */
	public static void retweet(Context ctx, int position) {
		String intentUrlFormat;
		
		String text ="";
		try {
		 text = getTweetText(position);
	    if (text == null) return; } 
		catch (Exception e) {
		return;	
	}
	 
		String urlStr = "RT @Lumenar " + text;

		String encodedTweet = null;
		try {
			// Encoding as UTF-8 turns spaces into "+" and "#" into %23, so tags stay inside the
			// text parameter.
			encodedTweet = URLEncoder.encode(urlStr, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (encodedTweet != null) {
			intentUrlFormat = "https://twitter.com/intent/tweet?source=webclient&text=%s";
			urlStr = String.format(intentUrlFormat, encodedTweet);
			String chooserTitle = "Choose app to retweet";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(urlStr));
			ctx.startActivity(Intent.createChooser(intent, chooserTitle));
		}
	}

	public static void setTweets(List someTweets) {
		allTweets = someTweets;
		catalogTweets.clear();
		for (Object t : allTweets) {
			Tweet tweet = (Tweet) t;
			// Case-insensitive substring match: "#Catalog" counts, and so does a longer tag such
			// as "#catalogue".
			if (tweet.getText().toLowerCase().contains("#catalog"))
				catalogTweets.add(tweet);
		}
		// Example: 5 tweets with 2 tagged give showingAll false and a count of 2; with none tagged
		// it is true and the count is 5.
		showingAll = catalogTweets.size() == 0;
	}

	public static void setFetchState(FetchState newState) {
		fetchState = newState;
	}

	/**
	 * A connection still being set up also counts as available.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnectedOrConnecting());
	}

	/**
	 * An empty shown list gives "" instead of throwing; a position past the end of a non-empty
	 * list still throws.
	 */
	public static String getTweetText(int position) {
		String tweetText = "";
		if (showingAll) {
			if (allTweets.size() > 0)
			tweetText = ((Tweet) allTweets.get(position)).getText();
		} else {
			if (catalogTweets.size() > 0)
				tweetText = ((Tweet) catalogTweets.get(position)).getText();
		}
		return tweetText;
	}

	public static void clearTweets() {
		// Empties both lists but leaves showingAll as setTweets last set it.
		fetchState = FetchState.TWEETS_PRE_CHECKED;
		allTweets.clear();
		catalogTweets.clear();
	}

	public static Integer getCount() {
		return showingAll ? allTweets.size() : catalogTweets.size();
	}

	public static List getCurrentList() {
		return showingAll ? allTweets : catalogTweets;
	}
}
