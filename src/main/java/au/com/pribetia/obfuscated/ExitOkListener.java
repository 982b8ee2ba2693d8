/*
 * Confirms exit by stopping WTServiceImpl, finishing the hosting activity and cancelling the
 * dialog, then ending the whole process.
 */
package au.com.pribetia.obfuscated;

import android.content.DialogInterface;
import android.content.Intent;

import au.com.pribetia.wirelesstiming.dialog.ExitConfirmationDialog;
import au.com.pribetia.wirelesstiming.service.WTServiceImpl;

public class ExitOkListener implements DialogInterface.OnClickListener {

    final ExitConfirmationDialog dialog;

    public ExitOkListener(ExitConfirmationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Logger2.debug(ExitConfirmationDialog.getLogTag(), "#onClick OK - stopping service and exiting");
        // The service is stopped before System.exit so that it goes through its normal stop
        // lifecycle instead of just dying with the process.
        dialog.getActivity().stopService(new Intent(dialog.getActivity(), WTServiceImpl.class));
        dialog.getActivity().finish();
        dialogInterface.cancel();
        System.exit(0);
    }
}
