/*
 * Handles the start button by posting a race-started message on the default EventBus. The message
 * carries the fragment's race id and the device time taken at the moment of the tap, and its third
 * argument is passed as null.
 */
package au.com.pribetia.obfuscated;

import static au.com.pribetia.wirelesstiming.timekeeper.ManualStopWatchFragment.getRaceId;

import android.view.View;

import au.com.pribetia.wirelesstiming.timekeeper.ManualStopWatchFragment;

import de.greenrobot.event.EventBus;

public class StartRaceClickListener implements View.OnClickListener {

    final ManualStopWatchFragment fragment;

    public StartRaceClickListener(ManualStopWatchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Logger2.debug(ManualStopWatchFragment.getLogTag(), "#startRace");
        long localTime = System.currentTimeMillis();
        EventBus.getDefault().post(MessageFactory
                .createRaceStarted(getRaceId(), localTime, null));
    }
}
