package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.audio.AudioJackFragment;

/**
 * Shows the audio jack's level of each second on the headset indicator.
 */
public final class AudioJackEventSubscriber {

    private final AudioJackFragment fragment;

    public AudioJackEventSubscriber(AudioJackFragment fragment) {
        this.fragment = fragment;
    }

    public void onEventMainThread(PerSecondAudioLevelEvent event) {
        AudioJackFragment.getHeadsetIndicator(fragment).setText(Integer.toString(event.level));
    }
}
