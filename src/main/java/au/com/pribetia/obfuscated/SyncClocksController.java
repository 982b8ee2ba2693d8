/*
 * Coordinates clock synchronisation with the server. At most one SyncClocksTask exists at a time:
 * synchroniseClocks creates it, and a SyncTimeoutTask takes it 2000 ms later. onCreate must run
 * first so that the subscriber receives events. The started flag tells the timeout whether a
 * failure should still be reported.
 */
package au.com.pribetia.obfuscated;

import android.os.Handler;

import de.greenrobot.event.EventBus;

public final class SyncClocksController {
    static final String LOG_TAG = "WT." + SyncClocksController.class.getSimpleName();

    /**
     * Created without a looper argument, so it binds to the looper of the constructing thread and
     * the timeout runs there.
     */
    private final Handler handler = new Handler();
    private final Object eventListener = new SyncEventSubscriber(this);
    final AppSettings syncSettings;
    final WebSocketManager connection;
    final RaceInfoStore offsetStore;

    private SyncClocksTask currentTask;

    boolean started = false;

    public SyncClocksController(BaseApplication application) {
        this.syncSettings = new AppSettings(application);
        this.connection = application.getMessageSender();
        this.offsetStore = application.getRaceInfoStore();
    }

    public void onCreate() {
        Logger2.debug(LOG_TAG, "#onCreate");
        started = true;
        if (!EventBus.getDefault().isRegistered(eventListener)) {
            EventBus.getDefault().register(eventListener);
        }
    }

    /**
     * Pending timeouts are left on the handler; they still run and see started as false.
     */
    public void onDestroy() {
        Logger2.debug(LOG_TAG, "#onDestroy");
        started = false;
        EventBus.getDefault().unregister(eventListener);
    }

    final void synchroniseClocks() {
        // Checking and creating the task under one lock keeps two async callers from starting
        // parallel syncs.
        synchronized (this) {
            if (!connection.isConnected()) {
                Logger2.debug(LOG_TAG, "#synchroniseClocks - not connected - ignoring sync request");
                return;
            }
            if (currentTask != null) {
                Logger2.debug(LOG_TAG, "#synchroniseClocks - already synchronising - ignoring new request");
                return;
            }

            EventBus.getDefault().post(new SyncClocksInitiatedEvent());

            currentTask = new SyncClocksTask();
        } // end synchronized

        // The timeout is posted before the first request, so every task created here is eventually
        // taken.
        handler.postDelayed(new SyncTimeoutTask(this), 2000);
        currentTask.sendRequest(connection);
    }

    final synchronized SyncClocksTask currentTask() {
        return currentTask;
    }

    /**
     * Clears the slot, so a new sync can start and late responses find no task.
     */
    final synchronized SyncClocksTask takeTask() {
        SyncClocksTask task = currentTask;
        currentTask = null;
        return task;
    }

}
