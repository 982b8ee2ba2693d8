/*
 * Owns the background TimerThread and its event listener. start registers the listener on the
 * default EventBus and launches a new thread while it is not yet registered. stop destroys the
 * runnable, drops the thread reference and unregisters. The listener forwards events straight to
 * timerRunnable, so start must run before those events arrive.
 */
package au.com.pribetia.obfuscated;

import de.greenrobot.event.EventBus;

public final class TimerController {
    static final String LOG_TAG = "WT." + TimerController.class.getSimpleName();
    private final Object listener = new TimerControllerListener(this);
    private final BaseApplication app;
    private Thread timerThread;
    /**
     * Package-private so TimerControllerListener can reach the runnable.
     */
    TimerThread timerRunnable;

    public TimerController(BaseApplication app) {
        this.app = app;
    }

    public synchronized void start() {
        boolean registeredWithEventBus = EventBus.getDefault().isRegistered(this.listener);
        Logger2.debug(LOG_TAG, "onCreate() registeredWithEventBus=" + registeredWithEventBus);

        // Registration doubles as the started flag, so a second start while registered creates no
        // new thread.
        if (!registeredWithEventBus) {
            EventBus.getDefault().register(this.listener, 10);

            Logger2.debug(LOG_TAG, "onCreate() creating timerThread");
            this.timerRunnable = new TimerThread(this.app);
            this.timerThread = new Thread(this.timerRunnable);
            this.timerThread.start();
            Logger2.debug(LOG_TAG, "onCreate() started timerThread");
        }
    }

    public synchronized void stop() {
        Logger2.debug(LOG_TAG, "onDestroy()");
        this.timerRunnable.destroy();
        this.timerThread = null;
        EventBus.getDefault().unregister(this.listener);
    }

}
