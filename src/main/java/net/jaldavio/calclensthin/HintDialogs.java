/*
 * Shows one-off hint dialogs, each with a "don't show again" box whose state is stored in
 * SharedPreferences. showVersionHints and showHint each set the static context, prefsName and
 * prefsKey, then build the dialog through buildHintDialog, which also stores the dialog's
 * checkbox. The button listeners read these four statics when tapped, so they reflect whichever
 * dialog was built last. A hint is skipped when its stored flag is true, and action hints are also
 * limited to once per process by shownFlags.
 */
package net.jaldavio.calclensthin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

public final class HintDialogs {
    /**
     * Becomes true once shouldShowHint has allocated shownFlags.
     */
    private static boolean initialized = false;
    /**
     * Process-wide guard: the version dialog is considered at most once per process, even when it
     * ends up not displayed.
     */
    private static boolean versionHintsShown = false;
    private static boolean[][] hintFlags = {new boolean[4], new boolean[4]};
    private static String positiveLabel = "OK";
    private static String negativeLabel = "Cancel";
    /**
     * These four are set by each show method and read in onClick by VersionHintListener and
     * ActionHintListener.
     */
    static Context context;
    static CheckBox dontShowCheckBox;
    static String prefsName;
    static String prefsKey;
    /**
     * Indexed by HintAction ordinal; an entry is true once that hint was shown in this process.
     */
    private static boolean[] shownFlags;

    /**
     * The message goes on the builder, while the inflated layout supplies the checkbox. That box
     * is kept in the static field because the listeners read isChecked from it after the tap.
     */
    private static AlertDialog.Builder buildHintDialog(Context c, String title, String detailText) {
        AlertDialog.Builder alert = new AlertDialog.Builder(c);

        LayoutInflater inflater = LayoutInflater.from(c);
        View layout = inflater.inflate(R.layout.dialog_memory_hints_versions, null);

        alert.setView(layout);
        alert.setTitle(title);
        alert.setMessage(detailText);
        dontShowCheckBox = (CheckBox) layout.findViewById(R.id.checkBoxDontShowAgain);
        String dontShowAgainText = "\u2190 Tick box if you don't want to see this message again!";
        dontShowCheckBox.setText(dontShowAgainText);
        return alert;
    }

    public static boolean showVersionHints(Context theContext) {
        boolean versionDlgDisplayed = false;

        // The flag is set before the dismissal check, so a second call returns false without
        // reading preferences.
        if (!versionHintsShown) {
            versionHintsShown = true;
            context = theContext;
            prefsName = "VersionHints";
            prefsKey = "Version_6";

            Resources res = theContext.getResources();
            positiveLabel = UiStrings.getOkLabel(res);
            negativeLabel = UiStrings.getCancelLabel(res);

            String title = "PreDesigner 8: new features";
            String msgTxt = " Sliders to change parameter values \n";
            msgTxt += "\u2022" + "   press parameter name to show slider  \n";
            msgTxt += "\u2022" + "   long press parameter name to show slider range text boxes \n";
            msgTxt += "\n Nudge button at left of each slider \n";
            AlertDialog.Builder alert = buildHintDialog(theContext, title, msgTxt);

            alert.setPositiveButton(positiveLabel, new VersionHintListener());

            // The builder is prepared regardless but shown only when the stored flag is not true.
            // The return value reports whether it was shown.
            if (!isHintDismissed(theContext, prefsName, prefsKey)) {
                alert.show();
                versionDlgDisplayed = true;
            }
        }
        return versionDlgDisplayed;
    }

    public static boolean shouldShowHint(Context theContext, HintAction action) {
        // The persisted dismissal, keyed by the hint's text in "HintsForActions06", takes
        // precedence over the per-process flags.
        boolean dismissed = isHintDismissed(theContext, "HintsForActions06", action.getText());
        if (dismissed) return false;

        int hintId = action.ordinal();
        // Allocated lazily at the size of HintAction, all false, so a new constant gets its own
        // slot.
        if (!initialized) {
            int countOfActions = HintAction.values().length;
            shownFlags = new boolean[countOfActions];
            for (int i = 0; i < countOfActions; i++) {
                shownFlags[i] = false;
            }
            initialized = true;
        }
        return !shownFlags[hintId];
    }

    public static void showHint(Context theContext, HintAction action) {
        if (!shouldShowHint(theContext, action)) return;

        int hintId = action.ordinal();
        // Marked before showing, so a repeat call in this process returns early even if OK is
        // never tapped.
        shownFlags[hintId] = true;

        context = theContext;
        prefsName = "HintsForActions06";
        // The key is the hint text itself, matching what shouldShowHint checks.
        prefsKey = action.getText();

        Resources res = theContext.getResources();
        positiveLabel = UiStrings.getOkLabel(res);
        negativeLabel = UiStrings.getCancelLabel(res);

        String title = "Helpful Hint";
        String msgTxt = action.getText() + "\n\nThis hint wont re-appear until your next PreDesigner session";
        AlertDialog.Builder alert = buildHintDialog(theContext, title, msgTxt);

        alert.setPositiveButton(positiveLabel, new ActionHintListener());

        if (!isHintDismissed(theContext, prefsName, prefsKey)) {
            alert.show();
        }
    }

    /**
     * prefsFile names the preferences file and theHint the entry. Returns the stored box state, which is
     * false when absent, so true means the user asked not to see the hint again.
     */
    private static boolean isHintDismissed(Context context, String prefsFile, String theHint) {
        boolean dismissed = false;

        SharedPreferences prefs = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        dismissed = PrefsStore.readBoolean(prefs, theHint, dismissed);

        return dismissed;
    }
}
