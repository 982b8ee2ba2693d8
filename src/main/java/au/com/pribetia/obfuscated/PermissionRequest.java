/*
 * Checks and requests a fixed set of Android runtime permissions. When the platform says a
 * rationale should be shown for any of them, it adds a headless PermissionResponseFragment and
 * shows an alert dialog with the rationale text, whose result goes to that fragment. Otherwise it
 * asks the system directly. The request code is passed through so the caller can match the result.
 */
package au.com.pribetia.obfuscated;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import au.com.pribetia.wirelesstiming.dialog.AlertDialogFragment;
import au.com.pribetia.wirelesstiming.permissions.PermissionResponseFragment;
import au.com.pribetia.wirelesstiming.timekeeper.R;

import java.util.Arrays;

public final class PermissionRequest {

  private static final String logTag = "WT." + PermissionRequest.class.getSimpleName();

  private final String[] permissions;
  @StringRes
  private final int rationaleResId;

  /**
   * Rejects a null or empty list; the array reference is kept as given.
   */
  public PermissionRequest(@StringRes int rationaleResId, String... permissions) {
    if (permissions == null || permissions.length == 0) {
      throw new IllegalArgumentException("Must provide at least one permission");
    }
    this.permissions = permissions;
    this.rationaleResId = rationaleResId;
  }

  public boolean hasPermissions(Context context) {
    for (String permission : permissions) {
      // A single denied permission is enough to return false; all must be granted for true.
      if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
        return false;
      }
    }
    return true;
  }

  public void requestPermissions(Activity activity, int requestCode) {
    Logger2.debug(logTag, "#requestPermission : " + Arrays.asList(permissions));
    if (shouldShowRationale(activity)) {
      // user has previously refused permission
      Logger2.info(logTag, "#requestPermission - show rationale - previously denied : " + Arrays.asList(permissions));
      PermissionResponseFragment responseFragment = PermissionResponseFragment.newInstance(
          activity,
          permissions,
          requestCode
      );
      FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
      transaction.add(responseFragment, "permission_response");
      transaction.commit();

      AlertDialogFragment rationaleDialog = AlertDialogFragment.newInstance(
          activity,
          R.string.permissionRationaleTitle,
          rationaleResId,
          R.string.ok,
          R.string.cancel,
          responseFragment,
          1
      );
      DialogFragmentHelper helper = new DialogFragmentHelper(activity.getFragmentManager());
      helper.showDialogFragment(activity, rationaleDialog, "permission_rationale");
    } else {
      Logger2.info(logTag, "#requestPermission - first time : " + Arrays.asList(permissions));
      // No rationale is shown on this path; the outcome is delivered to the activity's
      // permission-result callback with this request code.
      ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
  }

  private boolean shouldShowRationale(Activity activity) {
    for (String permission : permissions) {
      // Returns true as soon as any one permission needs a rationale.
      if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
        Logger2.debug(logTag, "Permission '" + permission + "' has been previously denied");
        return true;
      }
    }
    return false;
  }

}
