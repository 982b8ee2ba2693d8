/*
 * Stores the bound service's control object in the fragment's service field when the binding
 * connects and sets that field to null on disconnect. Android delivers both callbacks on the main
 * thread, so the field changes there.
 */
package au.com.pribetia.obfuscated;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceBindingConnection implements ServiceConnection {

    final BaseFragment fragment;

    ServiceBindingConnection(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // Cast the IBinder and get the service control from it
        fragment.service = ((ServiceBinder) service).getControl();
        Logger2.debug(BaseFragment.TAG, "#onServiceConnected for " + this);
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        Logger2.debug(BaseFragment.TAG, "#onServiceDisconnected");
        fragment.service = null;
    }
}
