/*
 * Click listener that calls ActMain.dismissAdvert with the held activity on every click.
 */
package net.jaldavio.calclensthin;

import android.view.View;

final class RefreshClick implements View.OnClickListener {

  final ActMain main;

 RefreshClick(ActMain main) {
  this.main = main;
 }

 @Override
 public final void onClick(View v) {
  ActMain.dismissAdvert(main);
 }
}
