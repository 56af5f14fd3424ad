/*
 * TextUpdater that passes the given TextView and the held ActMain to ActMain.applyApertureText.
 */
package net.jaldavio.calclensthin;

import android.widget.TextView;

final class ApplyTextDefault implements TextUpdater {

 final ActMain main;

 ApplyTextDefault(ActMain main) {
  this.main = main;
 }

 @Override
 public final void updateText(TextView view) {
  ActMain.applyApertureText(main, view);
 }
}
