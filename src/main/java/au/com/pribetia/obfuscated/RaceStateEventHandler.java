/*
 * Keeps the store's current race state in step with the EventBus by replacing
 * `RaceInfoStore.raceInfo` with a new immutable `RaceInfo` for each race, watch, meet or
 * timekeeper event. Each handler copies the fields the event does not carry from the current value
 * and takes the rest from the event. The same handlers also set `syncClocksOffset`.
 * `RaceInfoStore.resetAndRegister` registers this object with priority 100. Handlers such as
 * `StopWatchEventHandler` react to the same events by reading `getRaceInfo()`, so they depend on
 * this update having been applied.
 */
package au.com.pribetia.obfuscated;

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

/** Keeps the RaceInfo in the RaceInfoStore up to date from the events on the EventBus. */
public class RaceStateEventHandler {
	/**
	 * Store whose package-private `raceInfo` and `syncClocksOffset` fields the handlers read and
	 * overwrite directly.
	 */
	final RaceInfoStore raceStateStore;
	
	RaceStateEventHandler(RaceInfoStore raceStateStore) {
		this.raceStateStore = raceStateStore;
	}
	
	/**
	 * This handler and the next three only log the connection events; `raceInfo` is left
	 * unchanged.
	 */
	public void onEvent(StartedLocatingRecorder startedLocatingRecorderEvent) {
		Logger2.info(RaceInfoStore.LOG_TAG, "#onEvent : " + startedLocatingRecorderEvent);
	}

	public void onEvent(ConnectingToRecorderEvent connectingToRecorderEvent) {
		Logger2.info(RaceInfoStore.LOG_TAG, "#onEvent : " + connectingToRecorderEvent);
	}

	public void onEvent(WebSocketOpened webSocketOpened) {
		Logger2.info(RaceInfoStore.LOG_TAG, "#onEvent : " + webSocketOpened);
	}

	public void onEvent(ConnectionClosed connectionClosed) {
		Logger2.info(RaceInfoStore.LOG_TAG, "#onEvent : " + connectionClosed);
    }

    /**
     * Replaces every field from the event. For example, state `Unmarshalled` with athlete "X"
     * stores a null athlete. A null `currentRaceState` does not match the check, so its athlete
     * name is kept, although the constructor stores the state as `Unmarshalled`.
     */
    public void onEvent(ClientConfigResponse event) {
    	Logger2.info(RaceInfoStore.LOG_TAG, "#onEvent : " + event);
    	// if its Unmarshalled then clear the athlete
        String athleteName = event.currentRaceState==RaceState.Unmarshalled ? null : event.athleteName;
        raceStateStore.raceInfo = new RaceInfo(event.meetId, event.currentRaceId, event.currentRaceState, event.serverStartTime, event.elapsedMillis, event.currentRaceDetail, athleteName, event.timeKeeperStatus);
    }
    
    /**
     * Like `ClientConfigResponse`, the whole state comes from the event, but the athlete name is
     * taken as sent whatever the race state.
     */
    public void onEvent(MeetSelected event) {
    	Logger2.info(RaceInfoStore.LOG_TAG, "#onEvent : " + event);
    	raceStateStore.raceInfo = new RaceInfo(event.meetId, event.currentRaceId, event.currentRaceState, event.serverStartTime, event.elapsedMillis, event.raceDetail, event.athleteName, event.timeKeeperStatus);
    }

    public void onEvent(RaceModified event) {
    	Logger2.info(RaceInfoStore.LOG_TAG, "#onEvent : " + event);
    	// Only a change to the current race updates the stored detail. `equals` is called on
    	// `event.raceId`, so it must be non-null; a null current `raceId` never matches.
    	if (event.raceId.equals(raceStateStore.raceInfo.raceId)) {
    		raceStateStore.raceInfo = new RaceInfo(raceStateStore.raceInfo.meetId, raceStateStore.raceInfo.raceId, raceStateStore.raceInfo.raceState, raceStateStore.raceInfo.serverStartTime, raceStateStore.raceInfo.elapsedTimeMillis, event.raceDetail, raceStateStore.raceInfo.athleteName, raceStateStore.raceInfo.timeKeeperStatus);
    	}
    }
    
    public void onEvent(RaceDeleted event) {
    	Logger2.info(RaceInfoStore.LOG_TAG, "#onEvent : " + event);
		// The meet and race id are kept, so later handlers comparing `raceId` with the deleted
		// race still match. Start time and detail are cleared, elapsed becomes 0 and the
		// timekeeper goes inactive.
		if (event.raceId.equals(raceStateStore.raceInfo.raceId)) {
			// deleted the current race so unmarshal it
			raceStateStore.raceInfo = new RaceInfo(raceStateStore.raceInfo.meetId, raceStateStore.raceInfo.raceId, RaceState.Unmarshalled, null, 0, null, null, TimeKeeperStatus.inactive);
		}
	}

    public void onEvent(RaceMarshalled event) {
    	Logger2.info(RaceInfoStore.LOG_TAG, "#onEvent : " + event);
        // The marshalled race becomes current with no start time and elapsed 0. A missing status
        // defaults to paused.
        raceStateStore.raceInfo = new RaceInfo(raceStateStore.raceInfo.meetId, event.raceId, RaceState.Marshalled, null, 0, event.raceDetail, event.athleteName, 
        		 event.timeKeeperStatus==null ? TimeKeeperStatus.paused : event.timeKeeperStatus);
    }

	public void onEvent(RaceStarted event) {
		Logger2.info(RaceInfoStore.LOG_TAG, "#onEvent : " + event);
        // In TouchPad mode keep the current status, otherwise become active
        TimeKeeperStatus timeKeeperStatus = raceStateStore.configStore.getTimeKeeperSettings().timeKeeperColour==TimeKeeperColour.TouchPad ? raceStateStore.raceInfo.timeKeeperStatus : TimeKeeperStatus.active;
        // Elapsed is null while the watch runs, as `RaceInfo` requires. Detail and athlete carry
        // over from the marshalled state.
        raceStateStore.raceInfo = new RaceInfo(raceStateStore.raceInfo.meetId, event.raceId, RaceState.Started, event.serverStartTime, null, raceStateStore.raceInfo.raceDetail, raceStateStore.raceInfo.athleteName, timeKeeperStatus);
	}

	public void onEvent(RaceFinalised event) {
		Logger2.info(RaceInfoStore.LOG_TAG, "#onEvent : " + event);
        // Times are kept for display; only the state and the inactive status change.
        raceStateStore.raceInfo = new RaceInfo(raceStateStore.raceInfo.meetId, event.raceId, RaceState.RaceFinalised, raceStateStore.raceInfo.serverStartTime, raceStateStore.raceInfo.elapsedTimeMillis, raceStateStore.raceInfo.raceDetail, raceStateStore.raceInfo.athleteName, TimeKeeperStatus.inactive);
	}

	public void onEvent(RaceReset event) {
		Logger2.info(RaceInfoStore.LOG_TAG, "#onEvent : " + event);
        // Only the meet id survives a reset; the race id is cleared as well as everything else.
        raceStateStore.raceInfo = new RaceInfo(raceStateStore.raceInfo.meetId, null, RaceState.Unmarshalled, null, null, null, null, TimeKeeperStatus.inactive);
	}

	public void onEvent(WatchStopped watchStopped) {		
		Logger2.info(RaceInfoStore.LOG_TAG, "#onEvent : " + watchStopped);
        // The race id comes from the event. The status is kept when the stopping timekeeper is the
        // chief; any other timekeeper's stop pauses it.
        raceStateStore.raceInfo = new RaceInfo(raceStateStore.raceInfo.meetId, watchStopped.raceId, raceStateStore.raceInfo.raceState, raceStateStore.raceInfo.serverStartTime, watchStopped.elapsedMillis, raceStateStore.raceInfo.raceDetail, raceStateStore.raceInfo.athleteName, 
        		watchStopped.timeKeeper.isChiefTimeKeeper()  ? raceStateStore.raceInfo.timeKeeperStatus : TimeKeeperStatus.paused);
    }

	public void onEvent(WatchRestarted watchRestarted) {
		Logger2.info(RaceInfoStore.LOG_TAG, "#onEvent : " + watchRestarted);
		// The stored elapsed time is kept and the status becomes active. `StopWatchEventHandler`
		// then uses that elapsed value as the split.
		raceStateStore.raceInfo = new RaceInfo(raceStateStore.raceInfo.meetId, raceStateStore.raceInfo.raceId, raceStateStore.raceInfo.raceState, raceStateStore.raceInfo.serverStartTime, raceStateStore.raceInfo.elapsedTimeMillis,
				raceStateStore.raceInfo.raceDetail, raceStateStore.raceInfo.athleteName, TimeKeeperStatus.active);
    }    
    
	public void onEvent(SyncClocksCompletedEvent event) {
		Logger2.info(RaceInfoStore.LOG_TAG, "#onEvent : " + event);
		// Replaces any earlier offset; only `resetAndRegister` and `clearSyncClocksOffset` null it
		// again.
		raceStateStore.syncClocksOffset = event.offset;
	     } 
	
	public void onEvent(TimeKeeperStatusChanged event) {
		Logger2.info(RaceInfoStore.LOG_TAG, "#onEvent : " + event);
		// Changes only the status and copies every other field.
		raceStateStore.raceInfo = new RaceInfo(raceStateStore.raceInfo.meetId, raceStateStore.raceInfo.raceId, raceStateStore.raceInfo.raceState, raceStateStore.raceInfo.serverStartTime, raceStateStore.raceInfo.elapsedTimeMillis, raceStateStore.raceInfo.raceDetail, raceStateStore.raceInfo.athleteName, event.timeKeeperStatus);
    }
}
