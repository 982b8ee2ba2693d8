package au.com.pribetia.wirelesstiming.error;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.pribetia.obfuscated.CrashDialogOkListener;
import au.com.pribetia.obfuscated.Logger2;
import au.com.pribetia.wirelesstiming.timekeeper.R;

import org.acra.dialog.BaseCrashReportDialog;

/**
 * Crash report dialog built on {@link org.acra.dialog.BaseCrashReportDialog}.
 */
public final class WylasCrashReportDialog extends BaseCrashReportDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    private static final String logTag = "WT." + WylasCrashReportDialog.class.getSimpleName();

    /**
     * Lets other classes call the protected {@link org.acra.dialog.BaseCrashReportDialog#sendCrash}.
     */
    public static void sendReport(WylasCrashReportDialog wylasCrashReportDialog, String comment, String userEmail) {
        // Passes the caller's comment and userEmail straight through to the base class.
        wylasCrashReportDialog.sendCrash(
                comment,
                userEmail
        );
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            sendCrash("", "");
        }else {
            cancelReports();
        }
        // Done with the dialog
        finish();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Finishes the activity whenever it is told of a dismissal.
        finish();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Logger2.debug(logTag, "Opening CrashReportDialog");

        // get the app's/package name
        CharSequence applicationName = getApplication().getApplicationInfo().loadLabel(getPackageManager());

        //Set up and show the dialog
        final String resText = getResources().getString(R.string.crashDialogTitle, applicationName);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(resText);
        builder.setView(createContentView());
        // OK is handled by CrashDialogOkListener; Cancel by this class's onClick.
        builder.setPositiveButton(android.R.string.ok, new CrashDialogOkListener(this));
        builder.setNegativeButton(android.R.string.cancel, this);
        final AlertDialog dialog = builder.create();
        // Outside touches do not dismiss the dialog. Cancelability is not changed here, so the
        // back key still can, and the dismiss listener then finishes the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(this);
        dialog.show();
        // This is done after show(), because the window's layout is applied when it is shown; it
        // widens the dialog to full width.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The message sits inside a ScrollView weighted 1, so long text scrolls instead of pushing the
     * button off screen. Padding is 10 raw pixels, not dp.
     */
    private View createContentView() {
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(10, 10, 10, 10);

        final ViewGroup.LayoutParams fillParent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(fillParent);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);

        final ScrollView scrollView = new ScrollView(this);
        layout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        final LinearLayout innerLayout = new LinearLayout(this);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(innerLayout);

        final TextView messageView = new TextView(this);
        final String resText = getResources().getString(R.string.crashDialogMessage);
        messageView.setText(resText);
        innerLayout.addView(messageView);

        return layout;
    }


}
