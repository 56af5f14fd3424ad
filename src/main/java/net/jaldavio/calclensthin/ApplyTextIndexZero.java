/*
 * TextUpdater that passes the held ActMain, the given TextView and index 0 to
 * ActMain.applyParamText.
 */
package net.jaldavio.calclensthin;

import android.widget.TextView;

final class ApplyTextIndexZero implements TextUpdater {

 final ActMain main;

 ApplyTextIndexZero(ActMain main) {
  this.main = main;
 }

 @Override
 public final void updateText(TextView view) {
  ActMain.applyParamText(main, view, 0);
 }
}
