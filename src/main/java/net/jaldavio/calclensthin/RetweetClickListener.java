/*
 * Click handler bound to one list row: it keeps that row's position and forwards it, with the
 * adapter's context, to TweetRepository.retweet.
 */
package net.jaldavio.calclensthin;

import android.view.View;

final class RetweetClickListener implements View.OnClickListener {
	final TweetAdapter adapter;
	private final int position;

	RetweetClickListener(TweetAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View v) {
		TweetRepository.retweet(adapter.context, this.position);
	}
}
