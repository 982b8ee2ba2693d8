/*
 * Handles the restart button by asking the fragment's service to undo a timing action, logging the
 * device time of the tap. If the service is not yet set, it only logs a warning and nothing is
 * undone.
 */
package au.com.pribetia.obfuscated;

import android.view.View;

import au.com.pribetia.wirelesstiming.timekeeper.ManualStopWatchFragment;

public class RestartWatchClickListener implements View.OnClickListener {

    final ManualStopWatchFragment fragment;

    public RestartWatchClickListener(ManualStopWatchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Logger2.debug(ManualStopWatchFragment.getLogTag(),
                "#restartWatch at localTime=" + System.currentTimeMillis());
        if (fragment.getService() != null) {
            fragment.getService().undoTimingAction();
        } else {
            Logger2.warn(ManualStopWatchFragment.getLogTag(), "Attempting to restart Watch but WTService not yet initialised");
        }
    }
}
