/*
 * Shows a fixed exit confirmation dialog whose OK and Cancel buttons go to ExitOkListener and
 * ExitCancelListener, each given this fragment. The dialog uses the same icon, key listener type
 * and not-focusable window flag as AlertDialogFragment, but it never calls setCancelable(false).
 */
package au.com.pribetia.wirelesstiming.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.WindowManager;

import au.com.pribetia.obfuscated.ActivityKeyListener;
import au.com.pribetia.obfuscated.ExitCancelListener;
import au.com.pribetia.obfuscated.ExitOkListener;
import au.com.pribetia.wirelesstiming.timekeeper.R;

/**
 * Asks user if they want to exit the application.
 */
public final class ExitConfirmationDialog extends DialogFragment {
    private static final String logTag = "WT." + ExitConfirmationDialog.class.getSimpleName();

    public static String getLogTag() {
        return logTag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.dialog_icon)
                .setTitle("Confirm exit")
                .setMessage("Are you sure you want to exit?");
        builder.setPositiveButton(R.string.ok, new ExitOkListener(this));
        builder.setNegativeButton(R.string.cancel, new ExitCancelListener(this));

        // Create the AlertDialog object and return it
        final AlertDialog alertDialog = builder.create();

        // The one-argument ActivityKeyListener is used here, while AlertDialogFragment passes an
        // extra false.
        alertDialog.setOnKeyListener(new ActivityKeyListener(getActivity()));

        // The window does not take input focus, so key input goes to the focusable window behind
        // it.
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        return alertDialog;
    }
}
