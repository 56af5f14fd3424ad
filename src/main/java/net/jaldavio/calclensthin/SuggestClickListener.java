package net.jaldavio.calclensthin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Listener for button clicks on the dialog that asks the user for a suggestion
 */
final class SuggestClickListener implements DialogInterface.OnClickListener {
    /**
     * Link to context from whence the listener came
     */
    private final Context context;

    /**
     * Constructor - sets the required context
     *
     * @param context The context to run from and start other activities
     */
    SuggestClickListener(final Context context) {
        super();
        this.context = context;
    }

    /**
     * Handles clicking of the dialog by e-mailing with message
     *
     * @param dialog   Dialog item clicked on
     * @param whichBtn Button clicked on on the dialog
     */
    @Override
    public final void onClick(DialogInterface dialog, int whichBtn) {
        switch (whichBtn) {
            case DialogInterface.BUTTON_POSITIVE:
                // Open the available e-mail client
                final String subject = context.getResources().getString(R.string.sub_menu_suggest_item_subject);
                final String text = context.getResources().getString(R.string.sub_menu_suggest_item_text);
                final String via = context.getResources().getString(R.string.sub_menu_suggest_item_choose_client);
                // With type message/rfc822, the chooser lists only apps that accept e-mail
                // messages.
                Intent mailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // EXTRA_EMAIL must be a String array, not a single String.
                mailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{"feedback@lensapp.example"});
                mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        subject);
                mailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                mailIntent.setType("message/rfc822");
                // The chooser is shown every time, even if the user has set a default e-mail app.
                context.startActivity(Intent.createChooser(mailIntent, via));
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            default:
                break;
        }
    }
}
