package net.jaldavio.calclensthin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Provides the common code for the news area that synchronised across running activities. This
 * provides the following:
 * <ol>
 * <li>Shows news area using the correct data from twitter
 * <li>Temporarily collapses area when button clicked
 * <li>Obeys longer term user preference not to show news or hide news
 * </ol>
 */
public final class NewsArea {

    // Provide string holding last time seen items
    private static String newsDateSeenClosed = "";
    /**
     * True means the news should be shown expanded. It is set by resetDismissed and checkDismissed
     * and cleared by updateDismissState. It is static, so every activity in the process shares it.
     */
    private static boolean showExpanded = false;

    /**
     * Collapses news area to minimal size. In this instance, no action involved
     * with shown news
     *
     * @param baseArea
     *            A relative layout that is the base for the news bar
     * @param newsText
     *            A text view with the news item itself
     * @param collapsedText
     *            A text view shown while the area is collapsed
     */
    private static void collapseNews(final RelativeLayout baseArea,
                                     final TextView newsText, final TextView collapsedText,
                                     final ImageButton dismissButton) {

        // setAlpha exists only from API 11, so older devices skip it. Alpha 0 leaves the button
        // laid out but invisible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dismissButton.setAlpha(0.0F);
        }

        // Collapse area by setting this area to minimal (not zero) height
        setLayoutHeight(baseArea, 10);

        // Hide detail text control and expose narrow control
        newsText.setVisibility(View.GONE);
        // The collapsed text stays visible so the 10-pixel strip still shows something.
        collapsedText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the given text areas altogether
     *
     * @param baseArea
     *            A relative layout that is the base for the news bar
     * @param newsText
     *            A text view with the news item itself
     * @param collapsedText
     *            A text view shown while the area is collapsed
     */
    private static void hideNewsArea(final RelativeLayout baseArea,
                                     final TextView newsText, final TextView collapsedText,
                                     final ImageButton dismissButton) {
        // setAlpha exists only from API 11, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dismissButton.setAlpha(0.0F);
        }

        // Resize area to a minimal (but not zero) height
        setLayoutHeight(baseArea, 1);

        // Ensure that the item with the data is hidden
        newsText.setVisibility(View.GONE);

        // Also the collapsed test area is also displayed
        collapsedText.setVisibility(View.VISIBLE);
    }

    /**
     * Check if there is more recent news than the last time the news area was
     * dismissed
     *
     * @return True if new news is available - false otherwise
     */
    private static boolean hasNewNews() {
        // Simple common status: has not been opened for the first time
        if (!newsDateSeenClosed.equals("")) {
            // Otherwise, we have something in the list, or we don't
            if (TweetRepository.getCount() > 0) {
                // Obtain the date of the latest news item
                String latestNews = latestNewsDate();

                // Compare the date we've seen closed with the latest date
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
                // Both dates use the same pattern and the timeline's English names. An empty
                // stored date never gets here, because it always counts as new news.
                Date seenClosed;
                Date latest;
                try {
                    // Parse the dates in the given format.
                    seenClosed = formatter.parse(newsDateSeenClosed);
                    latest = formatter.parse(latestNews);

                } catch (Exception e) {
                    // Any parse failure counts as no new news, so an unparsable stored date keeps
                    // the area collapsed until the date is reset.
                    return false;
                }

                // Return the result of comparing the date of the latest and the
                // date closed
                return latest.after(seenClosed);
            }
            // If no list values, then we do not have new news
            return false;
        }
        // Never dismissed before, so the news counts as new
        return true;
    }

    /**
     * Returns an unformatted date string representing when the latest news item
     * available was set (but not checking any other criteria)
     *
     * @return The date string or blank if not available
     */
    private static String latestNewsDate() {
        // Tweet 0 is taken as the latest item. The result is blank when the repository is empty.
        String latestNews = "";
        if (TweetRepository.getCount() > 0) {
            latestNews = TweetRepository.getTweet(0).getCreatedAt();
        }
        return latestNews;
    }

    /**
     * Check the news is ready and if so, reset the yes/no flag when displaying
     * news area
     */
    public static void resetDismissed(Context context) {
        // We only do something where data is ready from the repository
        if (TweetRepository.getFetchState() != FetchState.TWEETS_READY) {
            // Any state other than TWEETS_READY clears the flag and leaves the stored date
            // untouched.
            showExpanded = false;
            return;
        }

        // A given, we should always show the news area if information on news
        // items is refreshed
        showExpanded = true;

        // As well as the flag, also reset the accepted seen text to blank
        // (ensuring always makes it appear)
        newsDateSeenClosed = "";

        // Also we save the now blank state to the saved preferences
        // immediately
        saveDismissedDate(newsDateSeenClosed, context);
    }

    /**
     * Ensures the current size of the relative layout set to produce the
     * required height of visible area or invisible area
     *
     * @param baseArea
     *            The layout with the relative layout parameters to be modified
     * @param height
     *            The height to be assigned (any valid height value can be used,
     *            including "fixed size", "fill parent" or "wrap content")
     */
    private static void setLayoutHeight(final RelativeLayout baseArea, int height) {
        // FILL_PARENT is the older name for MATCH_PARENT. New params replace the old ones on every
        // call, so the bottom alignment and margins are applied again each time.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT, height);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeParams.bottomMargin = 1;
        relativeParams.rightMargin = 1;
        relativeParams.leftMargin = 3;
        baseArea.setLayoutParams(relativeParams);
    }

    /**
     * Writes the latest news item to the main news area/button. Thus it
     * requires these items: the base area for the show/hide logic, the detail
     * text that may include the main news detail, the collapsed text, and the
     * button that allows the user to show/hide the newsbar area.
     *
     * @param baseArea
     *            A relative layout that is the base for the news bar
     * @param newsText
     *            A text view with the news item itself
     * @param collapsedText
     *            A text view shown while the area is collapsed
     * @param dismissButton
     *            A button used to expand or collapse the news bar as required
     */
    public static void updateNewsArea(final RelativeLayout baseArea,
                                      final TextView newsText, final TextView collapsedText,
                                      final ImageButton dismissButton) {

        // We should only show any news detail if the data is in the repository
        // Otherwise, we hide anything we can
        if (TweetRepository.getFetchState() == FetchState.TWEETS_READY && TweetRepository.getCount() > 0) {
            // The permanent-area flag forces the expanded view. Without data the area is hidden
            // rather than collapsed.
            if (showExpanded || ScreenInfo.isPermNewsArea()) {
                showNews(baseArea, newsText, collapsedText, dismissButton);
            } else {
                collapseNews(baseArea, newsText, collapsedText,
                        dismissButton);
            }
        } else {
            hideNewsArea(baseArea, newsText, collapsedText, dismissButton);
        }
    }

    /**
     * Writes the latest news item to the main news area/button, starting an
     * animation on the button when the news is shown.
     *
     * @param baseArea
     *            A relative layout that is the base for the news bar
     * @param newsText
     *            A text view with the news item itself
     * @param collapsedText
     *            A text view shown while the area is collapsed
     * @param dismissButton     A button used to expand or collapse the news bar
     * @param buttonAnimation      Animation started on the button when the news is shown
     */
    public static void updateNewsAreaAnimated(final RelativeLayout baseArea,
                                              final TextView newsText, final TextView collapsedText,
                                              final ImageButton dismissButton, Animation buttonAnimation) {

        // We should only show any news detail if the data is in the repository
        // Otherwise, we hide anything we can
        if (TweetRepository.getCount() > 0) {
            // Only the count is checked here. showNews still fills the text only in the
            // TWEETS_READY state.
            if (showExpanded || ScreenInfo.isPermNewsArea()) {
                showNews(baseArea, newsText, collapsedText, dismissButton);
                // The animation starts only when the news is expanded.
                dismissButton.startAnimation(buttonAnimation);

            } else {
                collapseNews(baseArea, newsText, collapsedText,
                        dismissButton);
            }
        } else {
            hideNewsArea(baseArea, newsText, collapsedText, dismissButton);
        }
    }

    /**
     * Updates the last date closed for the news area. This is used to compared
     * against the most recent news item, so that we always show the news again
     * if there is a more recent news item
     *
     * @param context
     *            Application specific context for accessing preferences and
     *            application context
     */
    private static void saveDismissedDate(String date, Context context) {
        // commit() writes synchronously, so the stored date is on disk before this returns.
        SharedPreferences settings = context.getSharedPreferences(
                "NewsAreaPrefs", Context.MODE_PRIVATE);
        Editor editor = settings.edit();

        // Save the last date seen closed into the preferences
        editor.putString("NewsDateSeenClosed", date);

        // Write or we lose the lot
        editor.commit();
    }

    /**
     * Marks the news area as dismissed
     *
     * @param context
     *            Application specific context for accessing preferences and
     *            application context
     */
    public static void updateDismissState(Context context) {
        // Dismissing always clears the flag, but the date is only recorded when a news item
        // exists. With none, the previous date stays.
        showExpanded = false;
        if (TweetRepository.getCount() > 0) {
            newsDateSeenClosed = latestNewsDate();
            saveDismissedDate(newsDateSeenClosed, context);
        }
    }

    /**
     * Shows the given text areas area for the news
     *
     * @param baseArea
     *            A relative layout that is the base for the news bar
     * @param newsText
     *            A text view with the news item itself
     * @param collapsedText
     *            A text view shown while the area is collapsed
     */
    private static void showNews(final RelativeLayout baseArea,
                                 final TextView newsText, final TextView collapsedText,
                                 final ImageButton dismissButton) {
        // Just assume we are also making this visible
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // setAlpha exists only from API 11. Alpha is restored in case a collapse set it to 0.
            dismissButton.setAlpha(1.0F);
        }

        // Resize area by setting the relative layout parameters
        setLayoutHeight(baseArea, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Set the text of the main text box from the news item
        if (TweetRepository.getFetchState() == FetchState.TWEETS_READY && TweetRepository.getCount() > 0) {
            String newsString = "";
            {
                // We currently take the latest record only
                if (TweetRepository.getCount() > 0) {
                    // Newlines become ", ", so "A\nB" shows as "Example Optics News: A, B".
                    newsString = "Example Optics News: "
                            + TweetRepository.getTweet(0).getText()
                            .replace("\n", ", "); // with new items in place of
                    // new lines
                }
            }
            newsText.setText(newsString);
            newsText.setVisibility(View.VISIBLE);
        }

        // We then must also show the text box, and hide the narrow button. If
        // on a layout that uses a fixed news area, then we hide the button
        if (!ScreenInfo.isPermNewsArea()) {
            // With a permanent news area the button is removed, so it cannot be used to collapse
            // the area.
            dismissButton.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                dismissButton.setAlpha(1.0F);
            }
        } else {
            dismissButton.setVisibility(View.GONE);
        }
        // INVISIBLE, unlike GONE, keeps the collapsed text's space in the layout.
        collapsedText.setVisibility(View.INVISIBLE);
    }

    /**
     * Checks if we've seen the update before. If not, turn the feature to show
     * news on. If it's something we've already seen, then we won't turn the
     * news on.
     *
     * @param context
     *            A means of access preferences, resources etc.
     */
    public static void checkDismissed(Context context) {
        // Outside TWEETS_READY the code falls through, and the news is not shown.
        if (TweetRepository.getFetchState() == FetchState.TWEETS_READY) {
            // If we have set the link area to be permanent, we always show
            // whatever is there
            if (ScreenInfo.isPermNewsArea()) {
                // A permanent news area is shown whatever the stored dates say.
                showExpanded = true;
                return;
            }

            // Otherwise, if we have a new news item, we just flag the news
            // should be updated and clear the stored date
            else if (hasNewNews()) {
                showExpanded = true;
                // The blank date is saved, so later checks keep treating the news as new until it
                // is dismissed again.
                newsDateSeenClosed = "";
                saveDismissedDate(newsDateSeenClosed, context);
                // Nothing else to do at this point
                return;
            }
        }

        // In all other cases do not show news
        showExpanded = false;
    }

    /**
     * Loads the value for the dismissed news area text (date it was dismissed).
     * This provides the last date the news area was closed, and is loaded when
     * a new activity is run. It is only modified by the corresponding
     * "save" function that saves this into the preferences store
     *
     * @param context
     *            Application specific context for accessing preferences and
     *            application context
     */
    public static void loadDismissedDate(Context context) {
        // Access the news area preferences
        SharedPreferences settings = context.getSharedPreferences(
                "NewsAreaPrefs", Context.MODE_PRIVATE);
        // Whatever we had or didn't have. We store this as the close date
        newsDateSeenClosed = PrefsStore.readString(settings, "NewsDateSeenClosed", "");
    }
}
