package net.jaldavio.calclensthin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Listener for button clicks on the dialog that asks the user to rate the app
 */
final class RateClickListener implements DialogInterface.OnClickListener {
    /**
     * Link to context from whence the listener came
     */
    private final Context context;
    /**
     * Package name for this application - required when calling another
     * activity
     */
    private final String packageName;

    /**
     * Constructor - sets the required context and package name
     *
     * @param context     The context to run from and start other activities
     * @param packageName The package name for this activity (used when
     *                    targetting other activities
     */
    RateClickListener(final Context context,
                      final String packageName) {
        super();
        // The context is kept for as long as the listener lives, which is as long as the dialog.
        this.context = context;
        this.packageName = packageName;
    }

    /**
     * Handles clicking of the dialog buttons for going to google play by opening an activity
     *
     * @param dialog   Dialog item clicked on
     * @param whichBtn Button clicked on on the dialog
     */
    @Override
    public final void onClick(DialogInterface dialog, int whichBtn) {
        switch (whichBtn) {
            case DialogInterface.BUTTON_POSITIVE:
                // Open the google play page for this application
                try {
                    // The market: URI needs an app that handles it. Without one, startActivity
                    // throws ActivityNotFoundException, which is reported as a toast.
                    context.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    // Report to the user why this did not quite work
                    Toast.makeText(context,
                            R.string.sub_menu_rate_unable_to_access,
                            Toast.LENGTH_LONG).show();
                }
                break;
            // Cancel and any other button do nothing here. AlertDialog dismisses itself after a
            // button click.
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            default:
                break;
        }
    }
}
