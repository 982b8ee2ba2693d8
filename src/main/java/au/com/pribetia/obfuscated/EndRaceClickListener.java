/*
 * Handles the end-race button by posting an end-race event on the default EventBus. The event is
 * built from the race id returned by the fragment's static getter.
 */
package au.com.pribetia.obfuscated;

import static au.com.pribetia.wirelesstiming.timekeeper.ManualStopWatchFragment.getRaceId;

import android.view.View;

import au.com.pribetia.wirelesstiming.timekeeper.ManualStopWatchFragment;

import de.greenrobot.event.EventBus;

public class EndRaceClickListener implements View.OnClickListener {

    final ManualStopWatchFragment fragment;

    public EndRaceClickListener(ManualStopWatchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(
                MessageFactory.createEndRaceEvent(getRaceId()));
    }
}
