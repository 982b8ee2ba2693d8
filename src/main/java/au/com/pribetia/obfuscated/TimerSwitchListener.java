/*
 * Translates server and local events into timer on and off decisions for TimerSwitch. Full state
 * reports (ClientConfigResponse, MeetSelected) go through onRaceStateChanged. RaceStarted starts
 * the timer for an active timekeeper read from the race info store, and RaceReset and
 * RaceFinalised always stop it. WatchStopped stops it except on a chief timekeeper. WatchRestarted
 * restarts it while the race is Started, and TimeKeeperStatusChanged applies the
 * Started-and-active rule using the event's status. All handlers except the last run on EventBus
 * background threads.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.event.ClientConfigResponse;
import au.com.pribetia.wirelesstiming.event.MeetSelected;
import au.com.pribetia.wirelesstiming.event.RaceFinalised;
import au.com.pribetia.wirelesstiming.event.RaceReset;
import au.com.pribetia.wirelesstiming.event.RaceStarted;
import au.com.pribetia.wirelesstiming.event.TimeKeeperStatusChanged;
import au.com.pribetia.wirelesstiming.event.WatchRestarted;
import au.com.pribetia.wirelesstiming.event.WatchStopped;

public class TimerSwitchListener {
    final TimerSwitch timerSwitch;

    TimerSwitchListener(TimerSwitch timerSwitch) {
        this.timerSwitch = timerSwitch;
    }

    @SuppressWarnings("unused")
    public void onEventAsync(ClientConfigResponse event) {
        Logger2.debug(TimerSwitch.LOG_TAG, "#onEvent : " + event);
        // Both full-state events pass state and status straight through, so a report of Started
        // with paused stops the timer.
        timerSwitch.onRaceStateChanged(event.currentRaceState, event.timeKeeperStatus);
    }

    @SuppressWarnings("unused")
    public void onEventAsync(MeetSelected event) {
        Logger2.debug(TimerSwitch.LOG_TAG, "#onEvent : " + event);
        timerSwitch.onRaceStateChanged(event.currentRaceState, event.timeKeeperStatus);
    }

    @SuppressWarnings("unused")
    public void onEventAsync(RaceStarted event) {
        Logger2.debug(TimerSwitch.LOG_TAG, "#onEvent : " + event);
        // The status comes from the store, not the event. The race state is not checked, so an
        // active timekeeper starts the timer on any RaceStarted.
        RaceInfo raceInfo = timerSwitch.raceInfoStore.getRaceInfo();
        if (raceInfo.timeKeeperStatus == TimeKeeperStatus.active) {
            // start timer
            timerSwitch.startTimer();
        } else {
            Logger2.debug(TimerSwitch.LOG_TAG, "Not starting timer as Timekeeper=" + raceInfo.timeKeeperStatus);
        }

    }

    @SuppressWarnings("unused")
    public void onEventAsync(RaceReset event) {
        Logger2.debug(TimerSwitch.LOG_TAG, "#onEvent : " + event);
        // stop timer
        timerSwitch.stopTimer();
    }

    @SuppressWarnings("unused")
    public void onEventAsync(RaceFinalised event) {
        Logger2.debug(TimerSwitch.LOG_TAG, "#onEvent : " + event);
        // stop timer
        timerSwitch.stopTimer();
    }

    @SuppressWarnings("unused")
    public void onEventAsync(WatchStopped event) {
        // A chief timekeeper keeps its timer running on WatchStopped. WatchStopHandler posts
        // WatchStopped locally for chief and manual timekeepers, and WatchEventListener reposts it
        // after a successful send.
        if (timerSwitch.settings.isChiefTimekeeper()) {
            Logger2.debug(TimerSwitch.LOG_TAG, "#onEvent : " + event + " not stopping timer because this is a chief timekeeper");
        } else {
            Logger2.debug(TimerSwitch.LOG_TAG, "#onEvent : " + event);
            // stop timer
            timerSwitch.stopTimer();
        }
    }

    @SuppressWarnings("unused")
    public void onEventAsync(WatchRestarted event) {
        Logger2.debug(TimerSwitch.LOG_TAG, "#onEvent : " + event);
        RaceInfo raceInfo = timerSwitch.raceInfoStore.getRaceInfo();
        // Only the race state is checked here, so a restart on a Started race turns the timer on
        // whatever the stored timekeeper status.
        if (raceInfo.raceState == RaceState.Started) {
            Logger2.debug(TimerSwitch.LOG_TAG, "Restarting timer. RaceState=" + raceInfo.raceState);
            timerSwitch.startTimer();
        } else {
            Logger2.debug(TimerSwitch.LOG_TAG, "Not restarting timer. RaceState=" + raceInfo.raceState);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TimeKeeperStatusChanged event) {
        Logger2.debug(TimerSwitch.LOG_TAG, "#onEvent : " + event);
        RaceInfo raceInfo = timerSwitch.raceInfoStore.getRaceInfo();
        if (raceInfo.raceState == RaceState.Started && event.timeKeeperStatus == TimeKeeperStatus.active) {
            Logger2.debug(TimerSwitch.LOG_TAG, "Starting timer. RaceState=" + raceInfo.raceState + " timekeeper=" + event.timeKeeperStatus);
            timerSwitch.startTimer();
        } else {
            Logger2.debug(TimerSwitch.LOG_TAG, "Stopping timer. RaceState=" + raceInfo.raceState + " timekeeper=" + event.timeKeeperStatus);
            timerSwitch.stopTimer();
        }
    }
}
