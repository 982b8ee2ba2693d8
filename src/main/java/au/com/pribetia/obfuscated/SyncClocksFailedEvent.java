/*
 * Event with no data signalling that a clock sync failed; toString gives a fixed label.
 */
package au.com.pribetia.obfuscated;

public final class SyncClocksFailedEvent {

	public SyncClocksFailedEvent() {
	}

	@Override
	public String toString() {
		return "SyncClocksFailedEvent{" +
				'}';
	}
}
