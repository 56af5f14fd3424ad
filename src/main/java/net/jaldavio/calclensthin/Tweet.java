/*
 * Value holder with no setters: the tweet text and the raw creation-date string that TweetAdapter
 * reformats for display.
 */
package net.jaldavio.calclensthin;

public final class Tweet {
	private String text;
	private String createdAt;

	public Tweet() {
	}

	public Tweet(String text, String createdAt) {
		this.text = text;
		this.createdAt = createdAt;
	}

	public final String getText() {
		return text;
	}

	public final String getCreatedAt() {
		return createdAt;
	}
}
