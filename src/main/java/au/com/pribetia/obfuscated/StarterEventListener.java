/*
 * Decides when an audio sample counts as a start input by keeping a listeningToAudio flag.
 * RaceMarshalled arms the flag, and so do ClientConfigResponse and MeetSelected when they report a
 * Marshalled race. RaceStarted disarms it, and so does consuming one sample. The first sample
 * while armed goes to RaceStarter.handleInput. Every handler is synchronized on this object, so
 * flag updates and the check-and-clear never interleave.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.event.ClientConfigResponse;
import au.com.pribetia.wirelesstiming.event.MeetSelected;
import au.com.pribetia.wirelesstiming.event.RaceMarshalled;
import au.com.pribetia.wirelesstiming.event.RaceStarted;

public class StarterEventListener {
    final RaceStarter starter;
    private boolean listeningToAudio;

    StarterEventListener(RaceStarter starter) {
        this.starter = starter;
        this.listeningToAudio = false;
    }

    @SuppressWarnings("unused")
    public synchronized void onEventAsync(AudioSamplesEvent event) {
        Logger2.debug(RaceStarter.LOG_TAG, "#onEvent " + event + " listeningToAudioSamples=" + listeningToAudio);
        if (listeningToAudio) {
            // The flag is cleared before handleInput, under this object's lock, so later samples
            // are dropped until a new Marshalled event re-arms it.
            this.listeningToAudio = false;
            this.starter.handleInput(event.timestamp, event.level);
        }
    }

    @SuppressWarnings("unused")
    public synchronized void onEventAsync(ClientConfigResponse event) {
        Logger2.debug(RaceStarter.LOG_TAG, "#onEvent : " + event);
        // Config and meet selection both set the flag from the reported state, so any state other
        // than Marshalled disarms listening.
        this.listeningToAudio = event.currentRaceState == RaceState.Marshalled;
    }

    @SuppressWarnings("unused")
    public synchronized void onEventAsync(MeetSelected event) {
        Logger2.debug(RaceStarter.LOG_TAG, "#onEvent : " + event);
        this.listeningToAudio = event.currentRaceState == RaceState.Marshalled;
    }

    @SuppressWarnings("unused")
    public synchronized void onEventAsync(RaceMarshalled event) {
        Logger2.debug(RaceStarter.LOG_TAG, "#onEvent : " + event);
        this.listeningToAudio = true;
    }

    @SuppressWarnings("unused")
    public synchronized void onEventAsync(RaceStarted event) {
        Logger2.debug(RaceStarter.LOG_TAG, "#onEvent : " + event);
        this.listeningToAudio = false;
    }
}
