/*
 * ListView adapter that turns tweets into rows with a numbered single-line text, a reformatted
 * date and a retweet button. Row count and items come from the list passed to the constructor,
 * while getView reads each row's tweet through TweetRepository.getTweet, so that list and the
 * repository's shown list must match. Rows are recycled through a TweetViewHolder kept in each
 * view's tag.
 */
package net.jaldavio.calclensthin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class TweetAdapter extends BaseAdapter {
	/**
	 * Static, so each new adapter replaces the list seen by every instance.
	 */
	private static List tweets;
	Context context;
	private LayoutInflater inflater;

	public TweetAdapter(Context context, List tweets) {
		super();
		this.tweets = tweets;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Parses the timeline's English date and writes English output. If parsing or formatting fails,
	 * the input comes back unchanged.
	 */
	private static String formatDate(String dateStr) {
		try {
			// The output is rendered in the device's default time zone, so the hour can differ
			// from the one in the input string.
			SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
			sdf.setLenient(true);
			Date date = sdf.parse(dateStr);

			SimpleDateFormat outputformat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm", Locale.ENGLISH);
			outputformat.setLenient(true);
			dateStr = outputformat.format(date);
		} catch (Exception e) {
			return dateStr;
		}

		return dateStr;
	}

	@Override
	public final int getCount() {
		return tweets.size();
	}

	@Override
	public final Object getItem(int position) {
		return tweets.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TweetViewHolder holder;

		// Only new rows are inflated and looked up; recycled rows reuse the holder stored in their
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_list_item_tweets, null);
			holder = new TweetViewHolder();
			holder.retweetButton = (Button) convertView.findViewById(R.id.buttonRetweet);
			holder.textMain = (TextView) convertView.findViewById(R.id.txtViewListMain);
			holder.textSecondary = (TextView) convertView.findViewById(R.id.txtViewListSecondary);
			convertView.setTag(holder);
		} else {
			holder = (TweetViewHolder) convertView.getTag();
		}

		Tweet thisTweet = TweetRepository.getTweet(position);
		// Example: position 0 with text "a\nb" shows "1) a, b".
		String strBullet = String.valueOf(position + 1) + ") ";
		String strTweet = thisTweet.getText();
		String displayTweetToUI = strTweet.replace("\n", ", "); // replace new-lines with commas
		String tweetTitle = strBullet + displayTweetToUI;
		holder.textMain.setText(tweetTitle);

		String formattedDate = formatDate(thisTweet.getCreatedAt());
		holder.textSecondary.setText(formattedDate);
		// A new listener on every bind, so a recycled button always retweets the row it now shows.
		holder.retweetButton.setOnClickListener(new RetweetClickListener(this, position));
		return convertView;
	}
}
