/*
 * Event with no data signalling that a clock sync started; toString gives a fixed label.
 */
package au.com.pribetia.obfuscated;

public final class SyncClocksInitiatedEvent {
	@Override
	public String toString() {
		return "SyncClocksInitiatedEvent{" + '}';
	}
}
