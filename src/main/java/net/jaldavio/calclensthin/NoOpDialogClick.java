/*
 * Dialog click listener whose onClick ignores the dialog and the item and changes no state.
 */
package net.jaldavio.calclensthin;

import android.content.DialogInterface;

final class NoOpDialogClick implements DialogInterface.OnClickListener {

 final ActMain main;

 NoOpDialogClick(ActMain main) {
  this.main = main;
 }

 @Override
 public final void onClick(DialogInterface dialog, int item) {
  //this method has no effect
 }
}
