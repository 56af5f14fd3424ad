/*
 * Row views cached in each row's tag by TweetAdapter.getView to skip repeat lookups.
 */
package net.jaldavio.calclensthin;

import android.widget.Button;
import android.widget.TextView;

final class TweetViewHolder {
	Button retweetButton;
	TextView textMain;
	TextView textSecondary;
}
