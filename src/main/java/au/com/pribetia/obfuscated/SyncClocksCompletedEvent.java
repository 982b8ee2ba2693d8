/*
 * Immutable result of a finished clock sync. It carries the offset and stats, and copies the
 * acceptable-margin flag from the stats when built.
 */
package au.com.pribetia.obfuscated;

public final class SyncClocksCompletedEvent {
	public final boolean marginAcceptable;
	public final SyncClocksOffset offset;
	public final SyncResult stats;

	public SyncClocksCompletedEvent( SyncClocksOffset offset, SyncResult stats ) {
		this.offset = offset;
		this.stats = stats;
		// A null stats throws NullPointerException here.
		marginAcceptable = stats.marginIsAcceptable;
	}

	@Override
	public String toString() {
		return "SyncClocksCompletedEvent{" +
				"offset=" + offset +
				", stats=" + stats +
				'}';
	}
}
