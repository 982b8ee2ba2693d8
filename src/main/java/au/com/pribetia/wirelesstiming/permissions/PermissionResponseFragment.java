/*
 * Dialog callback that asks Android for a set of permissions once the user answers a dialog
 * positively. newInstance packs the permission names and a request code into the argument bundle
 * and hands over the activity. onPositiveResult later passes both to
 * ActivityCompat.requestPermissions, so the outcome reaches that activity under callbackRef. A
 * negative answer does nothing.
 */
package au.com.pribetia.wirelesstiming.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import au.com.pribetia.obfuscated.DialogResultCallback;

public final class PermissionResponseFragment extends Fragment
        implements DialogResultCallback {
    private Activity activity;
    private String[] permissions;
    private int callbackRef;

    public static PermissionResponseFragment newInstance(Activity activity, String[] permissions, int callbackRef) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("permissions", permissions);
        bundle.putInt("callbackRef", callbackRef);
        PermissionResponseFragment permissionResponseFragment = new PermissionResponseFragment();
        permissionResponseFragment.setArguments(bundle);
        // The activity is kept only in a field, not in the bundle, so onPositiveResult needs
        // setActivity to have been called on this instance.
        permissionResponseFragment.setActivity(activity);
        return permissionResponseFragment;
    }

    @Override
    public void setArguments(Bundle bundle) {
        // Reads the bundle straight into fields, so the values are ready as soon as newInstance
        // returns.
        permissions = bundle.getStringArray("permissions");
        callbackRef = bundle.getInt("callbackRef");
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveResult(int targetRequestCode) {
        // targetRequestCode is ignored; the callbackRef stored in the bundle is the request code
        // Android reports back.
        ActivityCompat.requestPermissions(activity, permissions, callbackRef);
    }

    @Override
    public void onNegativeResult(int targetRequestCode) {
    }
}
