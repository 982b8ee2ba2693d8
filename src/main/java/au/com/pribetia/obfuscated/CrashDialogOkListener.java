package au.com.pribetia.obfuscated;

import android.content.DialogInterface;

import au.com.pribetia.wirelesstiming.error.WylasCrashReportDialog;

/**
 * OK on the crash dialog: sends the report, then closes the dialog.
 */
public final class CrashDialogOkListener implements DialogInterface.OnClickListener {

    private final WylasCrashReportDialog owner;

    public CrashDialogOkListener(WylasCrashReportDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WylasCrashReportDialog.sendReport(owner, "", "");
        owner.finish();
    }
}
