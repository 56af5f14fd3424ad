/*
 * Callback that TweetFetchTask calls on the UI thread once its fetch finishes.
 */
package net.jaldavio.calclensthin;

public interface ProgressListener {
    void onProgress();
}
