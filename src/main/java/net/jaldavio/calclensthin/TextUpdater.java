/*
 * Single-method callback that receives a TextView to write into.
 */
package net.jaldavio.calclensthin;

import android.widget.TextView;

public interface TextUpdater {
void updateText(TextView textView);
}
