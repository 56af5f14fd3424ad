/*
 * Fetches a user's recent posts in the background with two HTTP calls and stores them in
 * TweetRepository. doInBackground first posts client credentials to the token endpoint. If any
 * response text comes back, fetchTimeline reads access_token from it and requests the timeline
 * with a Bearer header. The outcome goes to TweetRepository.setFetchState, and then
 * publishProgress makes AsyncTask call the listener on the UI thread. A failure at any step ends
 * as NO_TWEETS.
 */
package net.jaldavio.calclensthin;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public final class TweetFetchTask extends AsyncTask {
    private Context context = null;
    /**
     * True only while doInBackground runs between its first and last steps.
     */
    private boolean running;
    /**
     * Stays empty with the no-argument constructor, so the query then carries an empty
     * screen_name.
     */
    private String screenName = "";
    private ProgressListener listener;
    /** Base address of the timeline service; the system property news.baseurl points it elsewhere. */
    static String baseUrl() {
        return System.getProperty("news.baseurl", "https://api.twitter.com");
    }

    public TweetFetchTask() {
    }

    public TweetFetchTask(String name) {
        this.screenName = name;
    }

    /**
     * response is the raw body of the token call. On success the new posts replace the
     * repository's list and TWEETS_READY is returned. An empty array or any exception yields
     * NO_TWEETS and leaves the repository's posts untouched.
     */
    private FetchState fetchTimeline(String response) {
        String timelineUrl = baseUrl() + "/1.1/statuses/user_timeline.json?"
                + "&screen_name=" + screenName
                + "&include_rts=false"
                + "&exclude_replies=true";
        List<Tweet> localTweets = new ArrayList<Tweet>();

        try {
            JSONObject job = new JSONObject(response);
            String token = job.getString("access_token");

            DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpGet httpGet = new HttpGet(timelineUrl);
            httpGet.setHeader("Authorization", "Bearer " + token);
            httpGet.setHeader("Content-type", "application/json");

            HttpResponse resp = httpClient.execute(httpGet);
            HttpEntity entity = resp.getEntity();

            InputStream is = entity.getContent();
            // Lines are rejoined with a newline, which JSON parsing ignores as whitespace.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            JSONArray jarr = new JSONArray(sb.toString());
            int arrSize = jarr.length();
            if (arrSize > 0) {
                final String dateKey = "created_at";
                final String textKey = "text";

                // A post missing text or created_at makes getString throw, so the whole batch is
                // dropped rather than stored in part.
                for (int i = 0; i < arrSize; i++) {
                    JSONObject jo = jarr.getJSONObject(i);
                    String message = jo.getString(textKey);
                    String date = jo.getString(dateKey);
                    localTweets.add(new Tweet(message, date));
                }
                TweetRepository.setTweets(localTweets);
                return FetchState.TWEETS_READY;
            }
        } catch (Exception e) {
            // ignore
        }

        return FetchState.NO_TWEETS;
    }

    /**
     * Returns the token call's body text, or null when any step throws. doInBackground treats null
     * and empty the same way.
     */
    private static String fetchBearerToken() {
        String res = null;

        try {
            DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(baseUrl() + "/oauth2/token");

            String keys = "YOUR_CONSUMER_KEY:" +
                    "YOUR_CONSUMER_SECRET";

            // Key and secret are joined by a colon and Base64-encoded with NO_WRAP, so no newline
            // ends up inside the header.
            keys = Base64.encodeToString(keys.getBytes(), Base64.NO_WRAP);

            httpPost.setHeader("Authorization", "Basic " + keys);
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // Form body requesting the client-credentials grant.
            HttpEntity entity = new StringEntity("grant_type=client_credentials");
            httpPost.setEntity(entity);

            HttpResponse response = httpClient.execute(httpPost);
            entity = response.getEntity();

            InputStream is = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            res = sb.toString();
        } catch (Exception e) {
            // ignore
        }

        return res;
    }

    /**
     * Must be set before execute, because onProgressUpdate calls listener.onProgress directly.
     */
    public final void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public final boolean isRunning() {
        return running;
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        running = true;
        String result = fetchBearerToken();

        FetchState fetchState = FetchState.NO_TWEETS;
        // The timeline is requested only when the token call returned non-empty text.
        if (result != null && !result.isEmpty()) {
            fetchState = fetchTimeline(result);
        }

        TweetRepository.setFetchState(fetchState);

        running = false;
        // Published after running is cleared and the state is stored, so the listener sees both.
        publishProgress(100);
        // Boolean result: true for any state other than NO_TWEETS. onPostExecute ignores it.
        return fetchState != FetchState.NO_TWEETS;
    }

    @Override
    protected final void onPostExecute(Object o) {
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        listener.onProgress();
    }
}
