package au.com.pribetia.wirelesstiming.settings;

import au.com.pribetia.obfuscated.AudioJackSettingsFragment;
import au.com.pribetia.wirelesstiming.timekeeper.R;

/**
 * Supplies AudioJackSettingsFragment with its two summary string resources, one for the enabled
 * state.
 */
public final class TimeKeeperInputSettingsFragment extends AudioJackSettingsFragment {

    @Override
    protected int getSummaryRes() {
        return R.string.timekeeper_stopButton_audiojack_summary;
    }

    @Override
    protected int getEnabledSummaryRes() {
        return R.string.timekeeper_stopButton_volume_summary;
    }
}
