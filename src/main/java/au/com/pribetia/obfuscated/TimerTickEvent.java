/*
 * Immutable event carrying elapsed race time in milliseconds. TimerThread posts it on each tick,
 * and only with a value of zero or more.
 */
package au.com.pribetia.obfuscated;

public final class TimerTickEvent {
    public final int elapsedTimeMillis;

    public TimerTickEvent(int elapsedTimeMillis) {
        this.elapsedTimeMillis = elapsedTimeMillis;
    }

    @Override
    public String toString() {
        return "TimerTick{" +
                "elapsedTimeMillis=" + elapsedTimeMillis +
                '}';
    }
}
