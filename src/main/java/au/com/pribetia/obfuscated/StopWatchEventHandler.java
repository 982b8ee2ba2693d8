/*
 * Keeps `StopWatchFragment` on screen in step with race events on the main thread. Most handlers
 * redraw from the store's `RaceInfo`, which `RaceStateEventHandler` has already updated, rather
 * than from the event. The handlers also keep the fragment's split time: marshalling and reset
 * clear it, while restart or activation set it to the stored elapsed time. A `WatchStopped` that
 * fails or goes unacknowledged is saved as a pending stop with an alert. The next
 * `ClientConfigResponse` resends it if its race is still current, or shows the lost time
 * otherwise. Timer ticks redraw the running time only while the race is started and this
 * timekeeper is active.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.dialog.AlertDialogFragment;
import au.com.pribetia.wirelesstiming.event.ClientConfigResponse;
import au.com.pribetia.wirelesstiming.event.MeetSelected;
import au.com.pribetia.wirelesstiming.event.RaceDeleted;
import au.com.pribetia.wirelesstiming.event.RaceFinalised;
import au.com.pribetia.wirelesstiming.event.RaceMarshalled;
import au.com.pribetia.wirelesstiming.event.RaceModified;
import au.com.pribetia.wirelesstiming.event.RaceReset;
import au.com.pribetia.wirelesstiming.event.RaceStarted;
import au.com.pribetia.wirelesstiming.event.TimeKeeperStatusChanged;
import au.com.pribetia.wirelesstiming.event.WatchRestarted;
import au.com.pribetia.wirelesstiming.event.WatchStopped;
import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.StopWatchFragment;

public class StopWatchEventHandler {
	final StopWatchFragment fragment;
	
	public StopWatchEventHandler(StopWatchFragment fragment) {
		this.fragment = fragment;
	}
	
    public void onEventMainThread(ClientConfigResponse event) {
    	Logger2.info(StopWatchFragment.getLogTag(), "#onEvent : " + event);
    	// Redraws first, so the race id compared below is the one the response just stored.
    	StopWatchFragment.updateViewsStatic(fragment, fragment.getRaceInfoStore().getRaceInfo());
    	WatchStopped pendingStop = StopWatchFragment.getPendingStop(fragment);
    	if (pendingStop!=null) {
        	// The pending stop is cleared before it is handled, so one response resends or reports
        	// it only once.
        	StopWatchFragment.setPendingStop(fragment, null);
    		// Closes the failure alert opened by `showStopFailureAlert` under the same tag.
    		fragment.dismissDialog("alert_dialog");
    		// Send the WatchStopped message, unless the recorder has moved onto another race
    		if (pendingStop.raceId.equals(fragment.getRaceInfoStore().getRaceInfo().raceId)) {
    			Logger2.info(StopWatchFragment.getLogTag(), "#onEvent : ClientConfigResponse - sending unsent WatchStopped elapsedMillis=" + pendingStop.elapsedMillis);
				fragment.getMessageSender().sendMessage(pendingStop);
    		} else {
				// The formatted time goes into the alert so the timekeeper can record it by hand.
				String timeText = StopWatchFragment.getTimeFormatter(fragment).format(Integer.valueOf(pendingStop.elapsedMillis));
    			Logger2.warning(StopWatchFragment.getLogTag(), "Recorder has moved onto another race. Cannot send stopWatch message - time is " + timeText);
    	    	String message = fragment.getResources().getString(R.string.error_message_unsent_badsync_message, timeText);
    	    	// Show an alert dialog with the time that could not be sent
    	    	AlertDialogFragment alert = AlertDialogFragment.newInstance(fragment.getActivity(), R.string.error_title_unsent_stopWatch_message, message);
    	    	fragment.showDialog(alert, "alert_dialog");
    		}
    	}
    }
	
	public void onEventMainThread(MeetSelected event) {
		Logger2.info(StopWatchFragment.getLogTag(), "#onEvent : " + event);
		StopWatchFragment.updateViewsStatic(fragment, fragment.getRaceInfoStore().getRaceInfo());
	}
	
	public void onEventMainThread(RaceDeleted event) {
		Logger2.info(StopWatchFragment.getLogTag(), "#onEvent : " + event);
		RaceInfo raceInfo = fragment.getRaceInfoStore().getRaceInfo();
		// The store keeps the deleted race's id while marking it unmarshalled, so this match still
		// holds after `RaceStateEventHandler` runs.
		if (event.raceId.equals(raceInfo.raceId)) {
			// deleted the current race so unselect it
			StopWatchFragment.updateViewsStatic(fragment, raceInfo);
		}
		
	}
	/**
	 * Refresh the athlete name, etc.
	 */
	public void onEventMainThread(RaceModified event) {
		Logger2.info(StopWatchFragment.getLogTag(), "#onEvent : " + event);
		RaceInfo raceInfo = fragment.getRaceInfoStore().getRaceInfo();
		if (event.raceId.equals(raceInfo.raceId)) {
			StopWatchFragment.updateViewsStatic(fragment, raceInfo);
		}
	}
	
    public void onEventMainThread(RaceMarshalled event) {
    	Logger2.info(StopWatchFragment.getLogTag(), "#onEvent : " + event);
		// The split is cleared for the new race before the views are redrawn.
		StopWatchFragment.setSplitMillis(fragment, null);
    	StopWatchFragment.updateViewsStatic(fragment, fragment.getRaceInfoStore().getRaceInfo());
        // Flashing draws attention to the change of race; reset only clears and redraws.
        fragment.flashBackground();
    }
    
	public void onEventMainThread(RaceStarted event) {
		Logger2.info(StopWatchFragment.getLogTag(), "#onEvent : " + event);
    	StopWatchFragment.updateViewsStatic(fragment, fragment.getRaceInfoStore().getRaceInfo());
        fragment.flashBackground();
	}

	public void onEventMainThread(RaceFinalised event) {
		 Logger2.info(StopWatchFragment.getLogTag(), "#onEvent : " + event);
     	StopWatchFragment.updateViewsStatic(fragment, fragment.getRaceInfoStore().getRaceInfo());
	}
 
	public void onEventMainThread(RaceReset event) {
		Logger2.info(StopWatchFragment.getLogTag(), "#onEvent : " + event);
		StopWatchFragment.setSplitMillis(fragment, null);
    	StopWatchFragment.updateViewsStatic(fragment, fragment.getRaceInfoStore().getRaceInfo());
	}
	
	public void onEventMainThread(WatchStopped event) {
		Logger2.info(StopWatchFragment.getLogTag(), "#onEvent : " + event);
    	// The stored `RaceInfo` already holds the stopped time and any pause, so the redraw shows
    	// them.
    	StopWatchFragment.updateViewsStatic(fragment, fragment.getRaceInfoStore().getRaceInfo());
    	fragment.flashBackground();
    }
	
	public void onEventMainThread(WatchRestarted event) {
		Logger2.info(StopWatchFragment.getLogTag(), "#onEvent : " + event);
		RaceInfo raceInfo = fragment.getRaceInfoStore().getRaceInfo();
		// update the splitMillis to reflect how long since start of the race we have counted
		StopWatchFragment.setSplitMillis(fragment, raceInfo.elapsedTimeMillis);
    	StopWatchFragment.updateViewsStatic(fragment, raceInfo);
    }
	
	public void onEventMainThread(MessageNotAcknowledgedEvent event) {
		Logger2.info(StopWatchFragment.getLogTag(), "#onEvent : " + event);
		// Only a WatchStopped message on its first resend raises an alert. Later resends and message
		// types are only logged.
		if (event.message instanceof WatchStopped && event.sendAttempts==1) {
			WatchStopped watchStopped = (WatchStopped) event.message;
			String elapsedTimeString = StopWatchFragment.getTimeFormatter(fragment).format(Integer.valueOf(watchStopped.elapsedMillis));
	    	String message = fragment.getString(R.string.error_stop_message_not_acknowledged, elapsedTimeString);
			showStopFailureAlert(R.string.error_title_stop_message_failed, message, watchStopped);
		}
    }

    public void onEventMainThread(SendFailed event) {
		Logger2.info(StopWatchFragment.getLogTag(), "#onEvent : " + event);
		// Unlike the unacknowledged case, every send failure of a stop raises the alert, and the
		// error text is included.
		if (event.message instanceof WatchStopped) {
			WatchStopped watchStopped = (WatchStopped) event.message;
			String timeText = StopWatchFragment.getTimeFormatter(fragment).format(Integer.valueOf(watchStopped.elapsedMillis));
			String message = fragment.getString(R.string.error_stop_message_failed, event.error.getMessage(), timeText);
			showStopFailureAlert(R.string.error_title_unsent_stopWatch_message, message, watchStopped);
		}
    }

	public void onEventMainThread(au.com.pribetia.wirelesstiming.event.TimeKeeperStatusChanged event) {
		Logger2.info(StopWatchFragment.getLogTag(), "#onEvent : " + event);
		// check to see if its for my TK
		TimeKeeper tkSettings = StopWatchFragment.getTimeKeeperStore(fragment).getTimeKeeperSettings();
		// The match relies on `TimeKeeper.equals` between the configured settings and the event's
		// timekeeper.
		if (!tkSettings.equals(event.timeKeeper)) {
			// Ignore the message if it is for another TK
			Logger2.warning(StopWatchFragment.getLogTag(), "Ignoring activation/deactivation message for " + event.timeKeeper + " - as it does not match TK config : " + tkSettings);
		} else {
			RaceInfo raceInfo = fragment.getRaceInfoStore().getRaceInfo();
			// If it is activation, then we need to capture the time
			if (event.timeKeeperStatus==TimeKeeperStatus.active) {
				// unsplit
				StopWatchFragment.setSplitMillis(fragment, raceInfo.elapsedTimeMillis);
			}
			// Deactivation only redraws; the split is kept.
			StopWatchFragment.updateViewsStatic(fragment, raceInfo);
		}
	}
	
	
	private void showStopFailureAlert(int title, String message, WatchStopped watchStopped) {
		// Save the stopped message so we can try again once we have contact with the recorder
		StopWatchFragment.setPendingStop(fragment, watchStopped);

		// Show an alert
    	AlertDialogFragment alert = AlertDialogFragment.newInstance(fragment.getActivity(), title, message,
    			R.string.alert_dialog_ok, R.string.alert_dialog_cancel, fragment, 1);
    	// Shares the "alert_dialog" tag that `ClientConfigResponse` dismisses.
    	fragment.showDialog(alert, "alert_dialog");
    	// flash the background to draw attention to the failure
    	fragment.postAction("CANT_SEND_MESSAGE");
	}

    public void onEventMainThread(TimerTickEvent event) {
    	RaceInfo raceInfo = fragment.getRaceInfoStore().getRaceInfo();
        // Ticks at other times change nothing, so the text keeps its last value, such as the
        // stopped time.
        if (raceInfo.raceState==RaceState.Started 
        		// Only show the timer counting while this timekeeper is active
        		&& raceInfo.timeKeeperStatus==TimeKeeperStatus.active) {
        	String time = StopWatchFragment.getTimeFormatter(fragment).format(Integer.valueOf(event.elapsedTimeMillis));
        	StopWatchFragment.getStopWatchText(fragment).setText(time);
        }
    }


}
