/*
 * Same save step as ActionHintListener: writes the checkbox state as a boolean under
 * HintDialogs.prefsName and prefsKey, which showVersionHints sets to VersionHints and Version_6.
 */
package net.jaldavio.calclensthin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class VersionHintListener  implements DialogInterface.OnClickListener {

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            SharedPreferences prefs = HintDialogs.context.getSharedPreferences(
                    HintDialogs.prefsName, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(HintDialogs.prefsKey, HintDialogs.dontShowCheckBox.isChecked());
            // commit writes synchronously, so the stored flag is in place before the next show
            // check reads it.
            editor.commit();
        }
    }
