/*
 * Decides whether the race timer should run and announces it by posting TimerStartEvent or
 * TimerStopEvent on the default EventBus. Its TimerSwitchListener feeds it race and timekeeper
 * events. onRaceStateChanged turns the timer on for a Started race with an active timekeeper and
 * off for any other pair. The settings and race info store fields are exposed for that listener.
 */
package au.com.pribetia.obfuscated;

import de.greenrobot.event.EventBus;

public final class TimerSwitch {
    static final String LOG_TAG = "WT." + TimerSwitch.class.getSimpleName();

    final AppSettings settings;
    final RaceInfoStore raceInfoStore;
    private final Object listener = new TimerSwitchListener(this);

    public TimerSwitch(BaseApplication app) {
        this.settings = new AppSettings(app.getApplicationContext());
        this.raceInfoStore = app.getRaceInfoStore();
    }

    public synchronized void register() {
        boolean registeredWithEventBus = EventBus.getDefault().isRegistered(this.listener);
        Logger2.debug(LOG_TAG, "onCreate() registeredWithEventBus=" + registeredWithEventBus);

        // Registers only once, because greenrobot EventBus rejects a second registration of the
        // same subscriber.
        if (!registeredWithEventBus) {
            EventBus.getDefault().register(this.listener, 10);
        }
    }

    public synchronized void unregister() {
        Logger2.debug(LOG_TAG, "onDestroy()");
        EventBus.getDefault().unregister(this.listener);
        notifyAll();
    }

    final void onRaceStateChanged(RaceState newRaceState, TimeKeeperStatus timeKeeperStatus) {
        // Example: Started with paused, or Marshalled with active, both post TimerStopEvent.
        if (newRaceState == RaceState.Started && timeKeeperStatus == TimeKeeperStatus.active) {
            this.startTimer();
        } else {
            this.stopTimer();
        }
    }

    final void startTimer() {
        EventBus.getDefault().post(new TimerStartEvent());
    }

    final void stopTimer() {
        EventBus.getDefault().post(new TimerStopEvent());
    }
}
