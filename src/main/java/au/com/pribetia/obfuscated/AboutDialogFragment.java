/*
 * Builds an About dialog titled with the application label, whose body shows the app version and
 * device details: API level, screen size in dp, real pixel size, density and dpi. onCreateDialog
 * looks up the package info, inflates the body through createView and adds an OK button that
 * cancels the dialog. Both methods call getPackageInfo on their own, and it turns a missing
 * package into an IllegalStateException instead of returning null. Every step calls getActivity(),
 * so this must run while the fragment is attached.
 */
package au.com.pribetia.obfuscated;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import au.com.pribetia.wirelesstiming.timekeeper.R;

public class AboutDialogFragment extends DialogFragment {
    private static final String tag = "WT." + AboutDialogFragment.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PackageInfo packageInfo = getPackageInfo();
        String appName = getResources().getString(packageInfo.applicationInfo.labelRes);
        String title = getResources().getString(R.string.aboutTitle, appName);

        View aboutView = createView(getActivity().getLayoutInflater());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setView(aboutView)
                .setTitle(title)
                .setPositiveButton(R.string.ok, (dialog, which) -> cancelDialog(dialog, which))
        ;
        final Dialog dialog = builder.create();
        // Passing false makes Back get swallowed instead of closing the dialog, while all other
        // key events go to the hosting activity.
        dialog.setOnKeyListener(new ActivityKeyListener(getActivity(), false));
        return dialog;

    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private View createView(LayoutInflater layoutInflater) {
        // Inflated with a null parent because the AlertDialog attaches the view itself through
        // setView.
        View aboutView = layoutInflater.inflate(R.layout.about_layout, null);
        PackageInfo packageInfo = getPackageInfo();
        Logger2.debug(tag, "#createView version=" + packageInfo.versionName);

        ((TextView) aboutView.findViewById(R.id.versionView)).setText(getResources().getString(R.string.versionText, packageInfo.versionName));

        DisplayMetrics displayMetrics = ScreenSize.getDisplayMetrics(getActivity());
        ScreenSize sizeDp = ScreenSize.getDpSize(getActivity());
        ScreenSize size = ScreenSize.getRealSize(getActivity());

        ((TextView) aboutView.findViewById(R.id.deviceInfoView)).setText(getResources().getString(R.string.deviceInfoText,
 Build.VERSION.SDK_INT,
                sizeDp.width, sizeDp.height,
                size.width, size.height,
                displayMetrics.density, displayMetrics.densityDpi));
        return aboutView;
    }


    private PackageInfo getPackageInfo() {
        String packageName = getActivity().getPackageName();
        final PackageManager pm = getActivity().getPackageManager();
        try {
            return pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            final ApplicationInfo info = getActivity().getApplicationInfo();
            final String msg = "Could not find the package for " + packageName + " - AppInfo=" + info + " appInfo#packageName=" + (info == null ? "" : info.packageName);
            // Rethrown as unchecked so callers need no catch. The message records both the package
            // name that was asked for and the one in ApplicationInfo, which helps spot a mismatch.
            throw new IllegalStateException(msg, e);
        }
    }
}
