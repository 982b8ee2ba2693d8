package au.com.pribetia.obfuscated;

import android.content.Context;

import de.greenrobot.event.EventBus;

/** Stores information about the current state of the Timekeeper. */
public final class RaceInfoStore {
	static final String LOG_TAG = "WT." + RaceInfoStore.class.getSimpleName();  

	/**
	 * Always replaced by a new RaceInfo and never changed in place. A reader that keeps the
	 * reference holds a fixed snapshot.
	 */
	RaceInfo raceInfo = RaceInfo.EMPTY;
	/**
	 * Filled from SyncClocksCompletedEvent. resetAndRegister and clearSyncClocksOffset set it to null.
	 */
	SyncClocksOffset syncClocksOffset;
	
	/** Kept as a field so the same instance can be unregistered. */
	private final Object eventListener = new RaceStateEventHandler(this);
	final AppSettings configStore;

	public RaceInfoStore(Context context) {
		this.configStore = new AppSettings(context);
	}
	
	/**
	 * The state is reset first so that each session starts from EMPTY, even when the listener is
	 * already registered.
	 */
	public void resetAndRegister() {
		raceInfo = RaceInfo.EMPTY;
		syncClocksOffset = null;
		if (!EventBus.getDefault().isRegistered(eventListener)) {
			// registering a second time causes an exception in EventBus
			EventBus.getDefault().register(eventListener, 100);
		}
	}
	
	public void unregister() {
		EventBus.getDefault().unregister(eventListener);
	}
	
	public void clearSyncClocksOffset() {
		this.syncClocksOffset = null;
	}

	public RaceInfo getRaceInfo() {
		return raceInfo;
	}
	
	public SyncClocksOffset getSyncClocksOffset() {
		return syncClocksOffset;
	}

	/** Update the state directly, so app can respond quickly. */
	void markRaceAsStarted(long serverStartTimestamp) {
		Logger2.info(LOG_TAG, "#markRaceAsStarted raceId=" + raceInfo.raceId + " serverStartTime=" + serverStartTimestamp);
		// elapsedTimeMillis is null because the watch is now running.
		raceInfo = new RaceInfo(raceInfo.meetId, raceInfo.raceId, RaceState.Started, serverStartTimestamp, null, raceInfo.raceDetail, raceInfo.athleteName, raceInfo.timeKeeperStatus);
	}
	
	/** Update the state directly, so app can respond quickly. */
	void markRaceAsStopped(int elapsedTimeMillis, boolean isMyTimekeeper) {
		Logger2.info(LOG_TAG, "#markRaceAsStopped raceId=" + raceInfo.raceId + " elapsedMillis=" + elapsedTimeMillis);
		// A stop by another timekeeper pauses this one. A stop by this timekeeper keeps its
		// status.
		this.raceInfo = new RaceInfo(raceInfo.meetId, raceInfo.raceId, raceInfo.raceState, raceInfo.serverStartTime, elapsedTimeMillis, raceInfo.raceDetail, raceInfo.athleteName,
				isMyTimekeeper ? raceInfo.timeKeeperStatus : TimeKeeperStatus.paused);
	}


}
