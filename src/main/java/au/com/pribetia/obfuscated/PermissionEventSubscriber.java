/*
 * Handles the permission events that BaseActivity posts, on the main thread. Record-audio is asked
 * for with code 1 only while the audio jack setting is on and the permission is missing. A denial
 * turns that setting off and shows a toast. On API 21 and above, change-network-state either
 * starts the network request at once or asks with code 5, and BaseActivity routes that answer
 * back.
 */
package au.com.pribetia.obfuscated;

import android.os.Build;
import android.widget.Toast;

public class PermissionEventSubscriber {
    final BaseActivity activity;

    PermissionEventSubscriber(BaseActivity activity) {
      this.activity = activity;
    }

    public void onEventMainThread(RequestRecordAudioPermissionEvent event) {
      Logger2.debug(BaseActivity.TAG, "#onEvent " + event);
      PermissionRequest request = new PermissionRequest(ResourceIds.recordAudioPermissionMessage, "android.permission.RECORD_AUDIO");
      // Because a denial switches the setting off, this check keeps later resumes from asking
      // again.
      if (this.activity.settings.isAudioJackEnabled() && !request.hasPermissions(this.activity.getApplicationContext())) {
        request.requestPermissions(this.activity, 1);
      }

    }

    public void onEventMainThread(RecordAudioPermissionState event) {
      Logger2.debug(BaseActivity.TAG, "#onEvent " + event);
      if (!event.granted) {
        this.activity.settings.setAudioJackEnabled(false);
        Logger2.warn(BaseActivity.TAG, "Disabling AppSettings as RECORD_AUDIO permission was denied");
        Toast.makeText(this.activity, ResourceIds.audioDeniedToast, Toast.LENGTH_LONG).show();
      }

    }

    public void onEventMainThread(RequestChangeNetworkStatePermissionEvent event) {
      Logger2.debug(BaseActivity.TAG, "#onEvent " + event);
      if (Build.VERSION.SDK_INT >= 21) {
        PermissionRequest request = new PermissionRequest(ResourceIds.changeNetworkStatePermissionMessage, "android.permission.CHANGE_NETWORK_STATE");
        if (request.hasPermissions(this.activity)) {
          this.activity.requestTargetNetworks();
        } else {
          request.requestPermissions(this.activity, 5);
        }
      }

    }
  }
