package au.com.pribetia.obfuscated;

import android.view.Gravity;
import android.widget.Toast;

import au.com.pribetia.wirelesstiming.event.WatchStopped;
import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

/** Shows a message when a watch stop carrying an audio level is received. */
public class AudioSignalEventHandler {
	final TimeKeeperActivity activity;
	
	public AudioSignalEventHandler(TimeKeeperActivity activity) {
		this.activity = activity;
	}
	
    /**
     * Runs on the main thread, which Toast needs.
     */
    public void onEventMainThread(WatchStopped event) {
    	Logger2.info(TimeKeeperActivity.getLogTag(), "#onEvent : " + event);
    	// Only stops that carry an audio level show a message. All other stops are ignored here.
    	if (event.audioLevel != null) {
    		String message = activity.getString(R.string.message_audio_signal_accepted, event.audioLevel);
    		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
    		// (0,0) is the upper left-hand corner of the screen and increasing y moves down.
    		toast.setGravity(Gravity.TOP, 0, 0);
    		toast.show();
    	}
    }

}
