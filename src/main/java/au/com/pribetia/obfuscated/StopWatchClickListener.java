/*
 * Restarts the stopwatch on a click by passing the fragment and the current wall-clock time to
 * `StopWatchFragment.restartWatchStatic`.
 */
package au.com.pribetia.obfuscated;

import android.view.View;

import au.com.pribetia.wirelesstiming.timekeeper.StopWatchFragment;

/** When we click on the stopwatch we call here. */
public class StopWatchClickListener implements View.OnClickListener {
	final StopWatchFragment fragment;
	
    public StopWatchClickListener(StopWatchFragment fragment) {
		this.fragment = fragment;
	}

	@Override 
    public void onClick(View v) { 
		// The time is read in the click callback and passed in, so the restart uses the moment of
		// the tap.
		StopWatchFragment.restartWatchStatic(fragment, System.currentTimeMillis()); 
	}
}
