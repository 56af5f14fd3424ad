/*
 * TextUpdater that passes the held ActMain, the given TextView and index 2 to
 * ActMain.applyParamText.
 */
package net.jaldavio.calclensthin;

import android.widget.TextView;

final class ApplyTextIndexTwo implements TextUpdater {

 final ActMain main;

 ApplyTextIndexTwo(ActMain main) {
  this.main = main;
 }

 @Override
 public final void updateText(TextView view) {
  ActMain.applyParamText(main, view, 2);
 }
}
