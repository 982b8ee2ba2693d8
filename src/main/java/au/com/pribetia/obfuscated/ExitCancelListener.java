/*
 * Handles the cancel button of the exit confirmation dialog by cancelling the dialog and leaving
 * the app running.
 */
package au.com.pribetia.obfuscated;

import android.content.DialogInterface;

import au.com.pribetia.wirelesstiming.dialog.ExitConfirmationDialog;

public class ExitCancelListener implements DialogInterface.OnClickListener {

    final ExitConfirmationDialog dialog;

    public ExitCancelListener(ExitConfirmationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
