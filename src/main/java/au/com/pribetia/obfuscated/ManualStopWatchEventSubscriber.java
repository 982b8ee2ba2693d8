/*
 * Keeps the manual stop-watch screen in step with race events on the main thread. Marshalling and
 * stopping refresh the watch display and the race controls, while starting and restarting update
 * only the controls. A stop also flashes the background. Timer ticks redraw the elapsed text under
 * the conditions checked below.
 */
package au.com.pribetia.obfuscated;

import static au.com.pribetia.obfuscated.RaceState.Started;
import static au.com.pribetia.wirelesstiming.timekeeper.ManualStopWatchFragment.getElapsedFormatter;
import static au.com.pribetia.wirelesstiming.timekeeper.ManualStopWatchFragment.getStopWatchView;
import static au.com.pribetia.wirelesstiming.timekeeper.ManualStopWatchFragment.refreshStopWatch;
import static au.com.pribetia.wirelesstiming.timekeeper.ManualStopWatchFragment.updateRaceControls;

import au.com.pribetia.wirelesstiming.event.RaceMarshalled;
import au.com.pribetia.wirelesstiming.event.RaceStarted;
import au.com.pribetia.wirelesstiming.event.WatchRestarted;
import au.com.pribetia.wirelesstiming.event.WatchStopped;
import au.com.pribetia.wirelesstiming.timekeeper.ManualStopWatchFragment;

public class ManualStopWatchEventSubscriber {

    final ManualStopWatchFragment fragment;

    public ManualStopWatchEventSubscriber(ManualStopWatchFragment fragment) {
        this.fragment = fragment;
    }

    public void onEventMainThread(RaceMarshalled event) {
        Logger2.debug(ManualStopWatchFragment.getLogTag(), "#onEvent : " + event);
        refreshStopWatch(fragment);
        updateRaceControls(fragment);
    }

    public void onEventMainThread(RaceStarted event) {
        Logger2.debug(ManualStopWatchFragment.getLogTag(), "#onEvent : " + event);
        updateRaceControls(fragment);
    }

    public void onEventMainThread(WatchStopped event) {
        Logger2.debug(ManualStopWatchFragment.getLogTag(), "#onEvent : " + event);
        refreshStopWatch(fragment);
        updateRaceControls(fragment);
        fragment.flashBackground();
    }

    public void onEventMainThread(WatchRestarted event) {
        Logger2.debug(ManualStopWatchFragment.getLogTag(), "#onEvent : " + event);
        updateRaceControls(fragment);
    }

    public void onEventMainThread(TimerTickEvent event) {
        RaceInfo raceInfo = fragment.getRaceInfoStore().getRaceInfo();
        // Ticks redraw the watch only while the race is Started and this timekeeper's status is
        // active. In any other state, ticks leave the display unchanged.
        if (raceInfo.raceState == Started &&
                raceInfo.timeKeeperStatus == TimeKeeperStatus.active) {
            String elapsedText = getElapsedFormatter(fragment).format(event.elapsedTimeMillis);
            getStopWatchView(fragment).setText(elapsedText);
        }
    }

}
