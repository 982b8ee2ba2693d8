/*
 * Feeds audio samples to WatchStopHandler as stop inputs and manages the watch's automatic
 * restart. TimerStartEvent arms listening, and TimerStopEvent or consuming a sample disarms it, so
 * only the first sample while the timer runs becomes a stop. Successfully sent WatchStopped
 * messages are reposted on the local bus. For TouchPad timekeepers, the stop handler's restartTask
 * is scheduled five seconds after RaceStarted and cancelled on RaceReset or RaceFinalised.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.event.RaceFinalised;
import au.com.pribetia.wirelesstiming.event.RaceReset;
import au.com.pribetia.wirelesstiming.event.RaceStarted;
import au.com.pribetia.wirelesstiming.event.WatchStopped;

import de.greenrobot.event.EventBus;

public class WatchEventListener {
    final WatchStopHandler stopHandler;
    private boolean listeningToAudio;

    WatchEventListener(WatchStopHandler stopHandler) {
        this.stopHandler = stopHandler;
        this.listeningToAudio = false;
    }

    @SuppressWarnings("unused")
    public void onEventAsync(AudioSamplesEvent event) {
        Logger2.debug(WatchStopHandler.LOG_TAG, "#onEvent " + event + " listeningToAudioSamples=" + listeningToAudio);
        if (listeningToAudio) {
            // Cleared before handleInput, so later samples are dropped until the next
            // TimerStartEvent re-arms it. A stop deferred for clock sync is retried through
            // DeferredStop, not by a new sample.
            this.listeningToAudio = false;
            this.stopHandler.handleInput(event.timestamp, event.level);
        }
    }

    @SuppressWarnings("unused")
    public void onEventAsync(TimerStartEvent event) {
        this.listeningToAudio = true;
    }

    @SuppressWarnings("unused")
    public void onEventAsync(TimerStopEvent event) {
        this.listeningToAudio = false;
    }

    @SuppressWarnings("unused")
    public void onEventAsync(SendSucceeded event) {
        if (event.message instanceof WatchStopped) {
            Logger2.debug(WatchStopHandler.LOG_TAG, "#onEvent " + event);
            // Reposting lets local subscribers such as TimerSwitchListener react to a sent stop
            // only after the server send has succeeded.
            EventBus.getDefault().post(event.message);
        }
    }

    @SuppressWarnings("unused")
    public void onEventAsync(RaceStarted event) {
        TimeKeeper timeKeeper = this.stopHandler.settings.getTimeKeeperSettings();
        // TouchPad timekeepers get their watch restarted automatically after a delay
        if (TimeKeeperColour.TouchPad.equals(timeKeeper.timeKeeperColour)) {
            // Removing first keeps at most one pending restart when RaceStarted arrives more than
            // once.
            this.stopHandler.handler.removeCallbacks(this.stopHandler.restartTask);
            Logger2.debug(WatchStopHandler.LOG_TAG, "Scheduling auto restart after 5000 millis");
            this.stopHandler.handler.postDelayed(this.stopHandler.restartTask, 5000L);
        }
    }

    @SuppressWarnings("unused")
    public void onEventAsync(RaceReset event) {
        Logger2.debug(WatchStopHandler.LOG_TAG, "#onEvent " + event + " remove pending restarts");
        this.stopHandler.handler.removeCallbacks(this.stopHandler.restartTask);
    }

    @SuppressWarnings("unused")
    public void onEventAsync(RaceFinalised event) {
        Logger2.debug(WatchStopHandler.LOG_TAG, "#onEvent " + event + " remove pending restarts");
        this.stopHandler.handler.removeCallbacks(this.stopHandler.restartTask);
    }

}
