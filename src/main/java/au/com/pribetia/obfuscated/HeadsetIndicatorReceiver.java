package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.audio.AudioJackFragment;

/**
 * Enables the headset indicator while a headset with a microphone is plugged in.
 */
public final class HeadsetIndicatorReceiver extends HeadsetPlugReceiver {

    private final AudioJackFragment fragment;

    public HeadsetIndicatorReceiver(AudioJackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onHeadsetStateChanged(boolean active) {
        AudioJackFragment.getHeadsetIndicator(fragment).setEnabled(active);
    }
}
