/*
 * Dialog click listener that copies main.resultAreaFlags into ScreenInfo and refreshes table
 * visibility. It then saves flags 0 to 5 in the private LensPrefsResTable preferences.
 */
package net.jaldavio.calclensthin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class SaveResAreaPrefsClick implements DialogInterface.OnClickListener {

 final ActMain main;

 SaveResAreaPrefsClick(ActMain main) {
  this.main = main;
 }

 @Override
 public final void onClick(DialogInterface dialog, int item) {

  ScreenInfo.setFlags(main.resultAreaFlags);
  main.updateTableVisibility();

  SharedPreferences lensPrefs = main.getSharedPreferences("LensPrefsResTable", Context.MODE_PRIVATE);

  SharedPreferences.Editor editor = lensPrefs.edit();
  // The keys run from ShowHideResArea0 to ShowHideResArea5, and each value is read back from
  // ScreenInfo, not from the array.
  for (int i = 0; i <= 5; i++) {
   editor.putBoolean("ShowHideResArea" + i, ScreenInfo.isFlagSet(i));
  }
  // commit writes the preferences synchronously before onClick returns.
  editor.commit();
 }
}
