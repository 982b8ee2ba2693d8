/*
 * Runnable that asks the fragment's timing service to connect, logging before and after. The
 * fragment's service must already be set when it runs, because it is used without a null check.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.connection.ConnectionFragment;

public class ConnectToRecorderTask implements Runnable {
    final ConnectionFragment fragment;

    public ConnectToRecorderTask(ConnectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Logger2.debug(ConnectionFragment.getLogTag(), "#connectToRecorderWhenServiceAvailable - start");
        fragment.getService().connect();
        Logger2.debug(ConnectionFragment.getLogTag(), "#connectToRecorderWhenServiceAvailable - finish");
    }
}
