package au.com.pribetia.wirelesstiming.settings;

import au.com.pribetia.obfuscated.AudioJackSettingsFragment;
import au.com.pribetia.wirelesstiming.timekeeper.R;

/**
 * Supplies AudioJackSettingsFragment with its two summary string resources, for the audio jack and
 * the volume rocker.
 */
public final class TimeKeeperInputSettingsFragment extends AudioJackSettingsFragment {

    @Override
    protected int getAudioJackSummaryRes() {
        return R.string.timekeeper_stopButton_audiojack_summary;
    }

    @Override
    protected int getVolumeRockerSummaryRes() {
        return R.string.timekeeper_stopButton_volume_summary;
    }
}
