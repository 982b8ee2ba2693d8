/*
 * Event carrying no data that asks for a clock sync to start; toString gives a fixed label for
 * logs.
 */
package au.com.pribetia.obfuscated;

public final class StartSyncClocksEvent {
	@Override
	public String toString() {
		return "StartSyncClocks{" + "}";
	}
}
