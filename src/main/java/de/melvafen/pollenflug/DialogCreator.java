/*
 * Builds and shows two framework alert dialogs: an error tip whose OK button finishes the given
 * activity, and a no-network notice whose OK button only dismisses the dialog.
 */
package de.melvafen.pollenflug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * Helper class to create simple alert dialogs
 */
public class DialogCreator {

    public static void showAlert(Activity activity, String errorMessage)
    {
        // A null or empty message shows no dialog at all, so the activity is not finished either.
        if (!TextUtils.isEmpty(errorMessage))
        {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_title_tip)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(errorMessage)
                    .setPositiveButton(R.string.dialog_ok, (dialog, which) -> activity.finish())
                    .show();
        }
    }

    public static void showNoNetwork(Context context)
    {
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_title_no_network)
                .setMessage(R.string.dialog_message_no_network)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }
}
