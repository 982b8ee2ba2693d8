/*
 * Links the service binding to BaseActivity: on connect it stores the control taken from the
 * binder in activity.service, and on disconnect it clears it.
 */
package au.com.pribetia.obfuscated;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class WTServiceConnection implements ServiceConnection {
    final BaseActivity activity;

    WTServiceConnection(BaseActivity activity) {
      this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
      // The cast holds only when the binder is the service's own ServiceBinder.
      this.activity.service = ((ServiceBinder)binder).getControl();
      Logger2.debug(BaseActivity.TAG, "#onServiceConnected");
    }

    /**
     * The system calls this when the connection to the service is lost, not on unbind, which is
     * why unbindWTService clears the field itself.
     */
    public void onServiceDisconnected(ComponentName name) {
      Logger2.debug(BaseActivity.TAG, "#onServiceDisconnected");
      this.activity.service = null;
    }
  }
