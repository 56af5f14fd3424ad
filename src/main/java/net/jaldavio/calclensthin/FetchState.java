/*
 * Stages of tweet loading; TweetRepository starts at, and clearTweets resets to,
 * TWEETS_PRE_CHECKED.
 */
package net.jaldavio.calclensthin;

public enum FetchState {
	TWEETS_PRE_CHECKED,
	TWEETS_READING,
	NO_INTERNET,
	NO_TWEETS,
	TWEETS_READY 
}
