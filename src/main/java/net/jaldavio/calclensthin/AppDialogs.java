package net.jaldavio.calclensthin;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Provides the common code for the app dialogs
 */
public final class AppDialogs {

    /**
     * Run a dialog to ask the user to review the app program
     *
     * @param context Context object required for most UI tasks
     */
    public static void showRateDialog(final Context context) {

        // Strings are looked up on each call, so they follow the current locale's resources.
        String rateTitle = context.getResources().getString(R.string.sub_menu_rate_dialog_title);
        String appName = context.getResources().getString(R.string.app_name_mid);
        String okButton = context.getResources().getString(R.string.ui_common_OK);
        String cancelButton = context.getResources().getString(R.string.ui_common_cancel);
        String rateMessageDetail = context.getResources().getString(R.string.sub_menu_rate_dialog_1)
                + "\n\n"
                + context.getResources().getString(R.string.sub_menu_rate_dialog_2)
                + "\n";
        String packageName = context.getPackageName();

        // One listener serves both buttons and tells them apart by button id.
        final RateClickListener listener = new RateClickListener(context, packageName);

        // Called when opening a dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // The title is the rate-dialog title, a space, then the app name.
        alertDialogBuilder.setTitle(rateTitle + " " + appName);
        alertDialogBuilder
                .setMessage(rateMessageDetail).setPositiveButton(okButton, listener)
                .setNegativeButton(cancelButton, listener).show();
    }

    /**
     * Run a dialog to ask the user to put in a suggestion report to improve the
     * app
     *
     * @param context Context object required for most UI tasks
     */
    public static void showSuggestDialog(final Context context) {

        String title = context.getResources().getString(R.string.sub_menu_suggest_dialog_title);
        context.getResources().getString(R.string.app_name_mid);
        String okButton = context.getResources().getString(R.string.ui_common_OK);
        String cancelButton = context.getResources().getString(R.string.ui_common_cancel);
        String alertDialogText = context.getResources().getString(R.string.sub_menu_suggest_dialog_1);

        // One listener serves both buttons. Only the positive button sends anything.
        SuggestClickListener listener = new SuggestClickListener(context);

        // Called on opening a dialog to send suggestions or whatever
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(alertDialogText).setPositiveButton(okButton, listener)
                .setNegativeButton(cancelButton, listener).show();
    }
}
