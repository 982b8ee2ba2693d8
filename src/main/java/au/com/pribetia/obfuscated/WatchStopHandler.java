/*
 * Turns a stop input into a recorded split time for this timekeeper. When the race is Started and
 * the timekeeper active, it converts the input's local timestamp to server time unless manual. It
 * then computes elapsed since the server start, truncated to 10 ms, stores it and builds a
 * WatchStopped message. Manual and chief timekeepers post that message on the local EventBus, and
 * others send it to the server. restartWatch sends and posts WatchRestarted, and AutoRestartTask
 * also calls it through the shared Handler.
 */
package au.com.pribetia.obfuscated;

import android.os.Handler;

import au.com.pribetia.wirelesstiming.event.WatchRestarted;
import au.com.pribetia.wirelesstiming.event.WatchStopped;

import de.greenrobot.event.EventBus;

public class WatchStopHandler implements InputHandler {
    static final String LOG_TAG = "WT." + WatchStopHandler.class.getSimpleName();
    private final WebSocketManager sender;
    private final TimeOffsetCalculator clockSync;
    final AppSettings settings;
    final RaceInfoStore raceInfoStore;
    /**
     * Bound to the Looper of the thread that constructs this object; it runs DeferredStop retries
     * and the auto restart task.
     */
    final Handler handler = new Handler();
    /**
     * A single shared instance, so removeCallbacks in WatchEventListener can cancel a pending
     * restart.
     */
    final Runnable restartTask = new AutoRestartTask(this);

    private final Object listener = new WatchEventListener(this);

    public WatchStopHandler(BaseApplication app) {
        this.sender = app.getMessageSender();
        this.settings = new AppSettings(app.getApplicationContext());
        this.clockSync = new TimeOffsetCalculator(app.getRaceInfoStore());
        this.raceInfoStore = app.getRaceInfoStore();
    }

    @Override
    public void register() {
        if (!EventBus.getDefault().isRegistered(listener)) {
            EventBus.getDefault().register(listener, 5);
        }
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(listener);
    }

    /**
     * Synchronized so an audio sample and a deferred retry are handled one at a time.
     */
    public synchronized void handleInput(long localTime, Integer audioLevel) {
        RaceInfo raceInfo = this.raceInfoStore.getRaceInfo();

        if (RaceState.Started != raceInfo.raceState) {
            Logger2.debug(LOG_TAG, "Ignoring stop action at localTime=" + localTime + " because RaceState=" + raceInfo.raceState);
            return;

        } else if (raceInfo.timeKeeperStatus != TimeKeeperStatus.active) {
            Logger2.debug(LOG_TAG, "Ignoring stop action at localTime=" + localTime + " because timer is already paused or inactive");
            return;
        }

        Logger2.debug(LOG_TAG, "#execute  WatchStopped tkStatus=" + raceInfo.timeKeeperStatus);


        boolean isManualTimeKeeper = this.settings.isManualTimekeeper();
        Long stopTime;

        // SYNC CLOCK
        if (isManualTimeKeeper) {
            // Manual timekeepers use the local timestamp unchanged, matching TimerThread, which
            // also skips the offset for them.
            stopTime = localTime;

        } else {
            stopTime = this.clockSync.addOffset(localTime);
            if (stopTime == null) {
                Logger2.debug(LOG_TAG, "SyncClocks not completed - deferring WatchStopped until after SyncClocks");
                // defer the stop
                this.handler.postDelayed(new DeferredStop(this, localTime, audioLevel), 1000);
                EventBus.getDefault().post(new StartSyncClocksEvent());
                return;
            }
        }

        boolean isChiefTimeKeeper = this.settings.isChiefTimekeeper();

        // CALCULATE ELAPSED & STORE IT
        int elapsed = computeElapsed(raceInfo.serverStartTime, stopTime);
        this.raceInfoStore.markRaceAsStopped(elapsed, isChiefTimeKeeper);
        TimeKeeper timeKeeper = this.settings.getTimeKeeperSettings();
        WatchStopped watchStopped = MessageFactory
                .createWatchStopped(timeKeeper, raceInfo.raceId, elapsed, audioLevel);


        // MESSAGE THE TK
        if (isManualTimeKeeper) {
            Logger2.debug(LOG_TAG, "Handling stop input for manual StopWatch");
            EventBus.getDefault().post(watchStopped);

        } else  if (isChiefTimeKeeper) {
            Logger2.debug(LOG_TAG, "Handling stop input for Chief Timekeeper");
            EventBus.getDefault().post(watchStopped);

        } else {
            Logger2.debug(LOG_TAG, "Sending StopWatch message - elapsedMillis=" + elapsed + " TimeKeeper=" + timeKeeper);
            this.sender.sendMessage(watchStopped);
        }
    }

    @Override
    public void restartWatch() {
        RaceInfo raceInfo = this.raceInfoStore.getRaceInfo();
        TimeKeeper timeKeeper = this.settings.getTimeKeeperSettings();

        WatchRestarted watchRestarted = MessageFactory
                .createWatchRestarted(timeKeeper, raceInfo.raceId);

        Logger2.debug(LOG_TAG, "Sending WatchRestarted message - TimeKeeper=" + timeKeeper);
        this.sender.sendMessage(watchRestarted);

        // Posted locally right after sending rather than after SendSucceeded, so
        // TimerSwitchListener restarts the timer at once.
        EventBus.getDefault().post(watchRestarted);
    }

    private int computeElapsed(long start, long stop) {
        // Integer division truncates toward zero, so a negative difference such as -15 becomes
        // -10.
        int elapsed = (int) (stop - start);

        // truncate to a multiple of 10 milliseconds
        return  (elapsed / 10) * 10;
    }
}
