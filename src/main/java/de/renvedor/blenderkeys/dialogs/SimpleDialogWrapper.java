/*
 * Builds one-button alert dialogs from either string resource ids or literal strings, where the OK
 * button only closes the dialog; the caller must call show() on the returned dialog.
 */
package de.renvedor.blenderkeys.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public class SimpleDialogWrapper {

    public AlertDialog createSimpleDialog(Activity activity, int title, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The empty listener is enough, because pressing a dialog button closes the dialog by
        // default.
        builder.setPositiveButton("OK", (dialog, which) -> {});

        builder.setMessage(message).setTitle(title);

        return builder.create();
    }

    public AlertDialog createSimpleDialog(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton("OK", (dialog, which) -> {});

        builder.setMessage(message).setTitle(title);

        return builder.create();
    }

}
