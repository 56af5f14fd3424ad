/*
 * Long-press handler that calls ActMain.showCofcDialog on the stored activity and returns true, so
 * the press counts as consumed.
 */
package net.jaldavio.calclensthin;

import android.view.View;

final class MainLongClickListener2 implements View.OnLongClickListener {
	final ActMain activity;

	MainLongClickListener2(ActMain activity) {
		this.activity = activity;
	}

	public final boolean onLongClick(View v) {
		ActMain.showCofcDialog(this.activity);
		return true;
	}
}
