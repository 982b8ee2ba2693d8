/*
 * Checks the preconditions for downloading an update APK, then starts an ApkDownloadTask.
 * startDownload checks storage permissions, then mounted external storage, then a downloads folder
 * under the app's external files directory. A failed step ends the call with a permission request
 * or a short toast. The download task runs only when all three pass.
 */
package au.com.pribetia.obfuscated;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import au.com.pribetia.wirelesstiming.timekeeper.R;

import java.io.File;

public final class ApkUpdater {
    private static final String tag = "WT."+ApkUpdater.class.getSimpleName();

    private final String url;
    private final Activity activity;
    private final PermissionRequest permissionRequest;

    public ApkUpdater(Activity activity, String url) {
        this.activity = activity;
        this.url = url;

        // Below API 16 only the write permission is requested; from API 16 the read permission is
        // added, so hasPermissions checks both.
        if (Build.VERSION.SDK_INT < 16) {
            permissionRequest = new PermissionRequest(R.string.storage_permission_message,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // For Android 4.1+ read access to external storage is requested as well
            permissionRequest = new PermissionRequest(R.string.storage_permission_message,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
    }

    public void startDownload() {
        if (!permissionRequest.hasPermissions(activity)) {
            // Request code 2; this call returns without downloading, so startDownload has to be
            // called again once the permissions are granted.
            permissionRequest.requestPermissions(activity, 2);
            return;
        }

        if (!isExternalStorageMounted()) {
            Logger2.warn(tag, "No writable external storage - cannot download APK");
            String message = activity.getString(R.string.no_external_storage);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }

        // Create a folder to download into
        File downloadFolder = new File(activity.getExternalFilesDir(null), "downloads");
        // The mkdirs result is ignored; the check below accepts a folder that already existed as
        // well as one just created.
        downloadFolder.mkdirs();
        if (!downloadFolder.exists() || !downloadFolder.isDirectory()) {
            Logger2.warn(tag, "Unable to create folder to hold download : " + downloadFolder);
            String message = activity.getString(R.string.cannot_create_download_folder);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }

        new ApkDownloadTask(activity, url, downloadFolder).execute();
    }

    private boolean isExternalStorageMounted() {
        // Only the MEDIA_MOUNTED state passes, so a read-only mount fails this check.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
