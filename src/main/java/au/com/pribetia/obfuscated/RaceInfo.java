package au.com.pribetia.obfuscated;

/** An immutable copy of the race details and status for the current race. */
public final class RaceInfo {
	/** Initial state before any race information has been received. */
	static public final RaceInfo EMPTY = new RaceInfo(null, null, RaceState.Unmarshalled, null, null, null, null, TimeKeeperStatus.active);
	
	public final Integer raceId;
	public final RaceState raceState;
	public final Long serverStartTime;
	/** When the watch was stopped this contains the elapsedTimeMillis.  
	 * When the watch is running, it must be null. */
	public final Integer elapsedTimeMillis;
	
	public final RaceDetail raceDetail;
	
	public final Integer meetId;
	public final String athleteName;
	public final TimeKeeperStatus timeKeeperStatus;

	RaceInfo(Integer meetId, Integer raceId, RaceState raceState, Long serverStartTime, Integer elapsedTimeMillis, RaceDetail raceDetail, String athleteName, TimeKeeperStatus timeKeeperStatus) {
		this.meetId = meetId;
		this.raceId = raceId;
		// A null race state becomes Unmarshalled, so readers never see null here. Every other
		// field, timeKeeperStatus included, may be null.
		this.raceState = raceState == null ? RaceState.Unmarshalled : raceState;
		this.serverStartTime = serverStartTime;
		this.elapsedTimeMillis = elapsedTimeMillis;
		this.raceDetail = raceDetail;
		this.athleteName = athleteName;
		this.timeKeeperStatus = timeKeeperStatus;
	}
	
	/**
	 * meetId and athleteName are left out of this text.
	 */
	@Override
	public String toString() {
		return "RaceInfo{raceId=" + raceId + ", raceState=" + raceState + ", serverStartTime=" + serverStartTime + ", elapsedTimeMillis="+elapsedTimeMillis + ", raceDetail=" + raceDetail + ", tkStatus=" + timeKeeperStatus + "}";
	}
}
