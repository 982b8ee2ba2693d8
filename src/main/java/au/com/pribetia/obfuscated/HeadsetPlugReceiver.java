/*
 * Broadcast receiver that reduces headset-plug intents to one boolean for subclasses. onReceive is
 * final: it reads the int extras state and microphone, counts each as set only when it equals 1,
 * and calls onHeadsetStateChanged with true only when both are set.
 */
package au.com.pribetia.obfuscated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class HeadsetPlugReceiver extends BroadcastReceiver {
	
	private static final String TAG = "WT." + HeadsetPlugReceiver.class.getSimpleName();

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Intents with any other action end here without calling the subclass.
		if (!intent.getAction().equals(Intent.ACTION_HEADSET_PLUG))
			return;
		// An absent extra defaults to 0, which counts as not plugged.
		final int state = intent.getIntExtra("state", 0);
		final int microphone = intent.getIntExtra("microphone", 0);
		final boolean headsetPlugged = state == 1;
		final boolean microphonePlugged = microphone == 1;
		final String name = intent.getStringExtra("name");
		Logger2.debug(TAG, "AudioJack headset=" + headsetPlugged + " microphone=" + microphonePlugged + " headsetName='" + name + "' intent=" + intent.getExtras());
		final boolean active = headsetPlugged && microphonePlugged;

		onHeadsetStateChanged(active);
	}

	protected abstract void onHeadsetStateChanged(boolean active);

}
