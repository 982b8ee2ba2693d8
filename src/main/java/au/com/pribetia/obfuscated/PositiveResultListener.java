package au.com.pribetia.obfuscated;

import android.content.DialogInterface;

import au.com.pribetia.wirelesstiming.dialog.AlertDialogFragment;

/**
 * Forwards a positive button click to the dialog's target fragment as onPositiveResult with the
 * target request code, then cancels the dialog. The target must implement DialogResultCallback or
 * the cast throws, and with no target only the cancel happens.
 */
public class PositiveResultListener implements DialogInterface.OnClickListener {

    final AlertDialogFragment fragment;

    public PositiveResultListener(AlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.getTargetFragment() != null) {
            ((DialogResultCallback) fragment.getTargetFragment()).onPositiveResult(fragment.getTargetRequestCode());
        }
        dialog.cancel();
    }
}
