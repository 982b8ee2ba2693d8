/*
 * Delays an action until the fragment has a service. While getService returns null, it reposts
 * itself on the handler every 100 ms; once a service is present, it runs the action a single time.
 * Both the polling and the action run on the handler's thread.
 */
package au.com.pribetia.obfuscated;

import android.os.Handler;

class ServiceReadyRunnable implements Runnable {

    final BaseFragment fragment;
    final Handler handler;
    final Runnable action;

    ServiceReadyRunnable(BaseFragment fragment, Handler handler, Runnable action) {
        this.fragment = fragment;
        this.handler = handler;
        this.action = action;
    }

    @Override
    public void run() {
        if (fragment.getService() == null) {
            // Check again after 100 ms
            handler.postDelayed(this, 100L);
        } else {
            Logger2.debug(BaseFragment.TAG, "#executeRunnableAgainstService - service is ready - executing runnable");
            action.run();
        }
    }
}
