/*
 * Multi-choice dialog listener that copies each checkbox toggle into main.resultAreaFlags[item],
 * so the item index must lie within that array.
 */
package net.jaldavio.calclensthin;

import android.content.DialogInterface;

final class ResAreaChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

 final ActMain main;

 ResAreaChoiceListener(ActMain main) {
  this.main = main;
 }

 @Override
 public final void onClick(DialogInterface dialog, int item, boolean isChecked) {
  main.resultAreaFlags[item] = isChecked;
 }
}
