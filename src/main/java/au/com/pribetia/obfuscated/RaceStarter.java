/*
 * Turns a start input into a race start. When the race is Marshalled, it converts the input's
 * local timestamp to server time, marks the race started in the store and sends a RaceStarted
 * message. If no clock offset is known yet, it requests a clock sync and retries the same input a
 * second later. Audio-driven inputs reach it through a StarterEventListener registered on the
 * default EventBus.
 */
package au.com.pribetia.obfuscated;

import android.os.Handler;

import au.com.pribetia.wirelesstiming.event.RaceStarted;

import de.greenrobot.event.EventBus;

public class RaceStarter implements InputHandler {
    static final String LOG_TAG = "WT." + RaceStarter.class.getSimpleName();
    private final WebSocketManager sender;
    private final TimeOffsetCalculator clockSync;
    private final RaceInfoStore raceInfoStore;
    private final Handler handler = new Handler();
    private final Object listener = new StarterEventListener(this);

    public RaceStarter(BaseApplication app) {
        this.sender = app.getMessageSender();
        this.clockSync = new TimeOffsetCalculator(app.getRaceInfoStore());
        this.raceInfoStore = app.getRaceInfoStore();
    }

    @Override
    public void register() {
        // greenrobot EventBus throws if the same subscriber registers twice, so the check makes
        // repeated calls harmless.
        if (!EventBus.getDefault().isRegistered(listener)) {
            EventBus.getDefault().register(listener, 5);
        }
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(listener);
    }

    /**
     * Synchronized so concurrent inputs, such as an audio sample and a deferred retry, are handled
     * one at a time.
     */
    public synchronized void handleInput(long localTime, Integer audioLevel) {
        Logger2.debug(LOG_TAG, "Handling input for Starter");
        RaceInfo raceInfo = this.raceInfoStore.getRaceInfo();

        if (raceInfo.raceState != RaceState.Marshalled) {
            Logger2.debug(LOG_TAG, "Ignoring start action at localTime=" + localTime + " because RaceState=" + raceInfo.raceState);
            return;
        }

        // Returns null until clock sync has produced an offset.
        Long serverStartMillis = this.clockSync.addOffset(localTime);
        if (serverStartMillis == null) {
            Logger2.debug(LOG_TAG, "SyncClocks not completed - deferring RaceStarted until after SyncClocks");
            // The retry keeps the original localTime, so the recorded start is the moment of the
            // input, not of the retry. It repeats each second while the offset is still missing
            // and the race is still Marshalled.
            this.handler.postDelayed(new DeferredStart(this, localTime, audioLevel), 1000);
            EventBus.getDefault().post(new StartSyncClocksEvent());
            return;
        }

        this.raceInfoStore.markRaceAsStarted(serverStartMillis);
        Logger2.debug(LOG_TAG, "Sending RaceStarted message - serverStartMillis=" + serverStartMillis);
        RaceStarted raceStarted = MessageFactory
                .createRaceStarted(raceInfo.raceId, serverStartMillis, audioLevel);
        this.sender.sendMessage(raceStarted);
    }

    @Override
    public void restartWatch() {
    }
}
