/*
 * TextUpdater that passes the held ActMain, the given TextView and index 1 to
 * ActMain.applyParamText.
 */
package net.jaldavio.calclensthin;

import android.widget.TextView;

final class ApplyTextIndexOne implements TextUpdater {

 final ActMain main;

 ApplyTextIndexOne(ActMain main) {
  this.main = main;
 }

 @Override
 public final void updateText(TextView view) {
  ActMain.applyParamText(main, view, 1);
 }
}
