/*
 * Marker event that TimerSwitch posts to turn the timer off; it carries no data.
 */
package au.com.pribetia.obfuscated;

public final class TimerStopEvent {
    @Override
    public String toString() {
        return "TimerStoppedEvent{}";
    }
}
