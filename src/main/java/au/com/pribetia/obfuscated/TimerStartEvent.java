/*
 * Marker event that TimerSwitch posts to turn the timer on; it carries no data.
 */
package au.com.pribetia.obfuscated;

public final class TimerStartEvent {
}
