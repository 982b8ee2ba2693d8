/*
 * Runnable posted on the service's handler. When it runs, it removes any other pending posts of
 * itself and then makes a fresh attempt to locate and connect to the recorder.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.service.WTServiceImpl;

public class LocateRetryTask implements Runnable {

    final WTServiceImpl service;

    public LocateRetryTask(WTServiceImpl service) {
        this.service = service;
    }

    @Override
    public void run() {
        Logger2.debug(WTServiceImpl.getTag(), "reattempt locateAndConnectToRecorder");
        // Clearing queued copies first stops an earlier duplicate post from starting a second
        // attempt.
        WTServiceImpl.getHandler(service).removeCallbacks(this);
        WTServiceImpl.locateAndConnect(service);
    }
}
