/*
 * Background loop that posts a TimerTickEvent with the race's elapsed milliseconds about every 100
 * ms while switched on, and blocks on its own monitor while switched off. The server start time
 * arrives through setStartTime. It is converted to local time with the clock offset and cached in
 * adjustedStart until a new start time or a completed clock sync clears it. Shared fields are read
 * and written under this object's lock. switchOn, switchOff, setStartTime and destroy call
 * notifyAll, so a sleeping or waiting loop reacts at once.
 */
package au.com.pribetia.obfuscated;

import de.greenrobot.event.EventBus;

final class TimerThread implements Runnable {
    private static final String LOG_TAG = "WT." + TimerThread.class.getSimpleName();
    private final AppSettings settings;
    private final TimeOffsetCalculator clockSync;
    /**
     * Server start time in milliseconds; null means no start is known and no ticks are posted.
     */
    private Long startTime;
    private Long adjustedStart;  // cached value of start time adjusted for clock sync errors
    /**
     * Used only to log every tenth tick.
     */
    private int tickCount = 0;
    /**
     * Cleared by destroy; once false, the loop exits after its current wait or sleep.
     */
    private boolean alive = true;
    private boolean timerOn = false;

    public TimerThread(BaseApplication app) {
        this.settings = new AppSettings(app);
        this.clockSync = new TimeOffsetCalculator(app.getRaceInfoStore());
    }

    public synchronized void destroy() {
        Logger2.debug(LOG_TAG, "onDestroy()");
        alive = false;
        notifyAll();
    }

    @Override
    public void run() {
        Logger2.info(LOG_TAG, "TimerRunnable thread starting");
        // The lock is taken per helper call rather than across the loop, so other threads can
        // switch the timer between iterations.
        while (isAlive()) {
            if (isTimerOn()) {
                long timeToNextTick = pumpTick();
                if (tickCount % 10 == 0) {
                    Logger2.verbose(LOG_TAG, "TimerTick - logging every 10th tick");
                }
                ++tickCount;

                // sleepFor waits on the monitor, so switchOff, setStartTime or destroy cut the
                // sleep short.
                sleepFor(timeToNextTick);

            } else {
                waitUntilTimerOn();
            }
        }
        Logger2.info(LOG_TAG, "TimerRunnable thread finished");
    }

    synchronized void switchOn() {
        Logger2.debug(LOG_TAG, "#switchTimerOn");
        this.timerOn = true;
        notifyAll();
    }

    synchronized void switchOff() {
        Logger2.debug(LOG_TAG, "#switchTimerOff");
        this.timerOn = false;
        notifyAll();
    }

    /**
     * Forces the next tick to recompute adjustedStart with the current offset.
     */
    synchronized  void clearAdjustedStart() {
        this.adjustedStart = null;
    }

    synchronized void setStartTime(Long startTime) {
        Logger2.debug(LOG_TAG, "Setting start time serverStartTime=" + startTime);
        this.startTime = startTime;
        this.adjustedStart = null;
        // Clearing the start time also switches ticking off, so the loop goes back to waiting
        // instead of skipping a tick every 100 ms.
        if (startTime == null) {
            this.timerOn = false;
        }
        notifyAll();
    }

    synchronized Long getAdjustedStart() {
        if (this.adjustedStart == null) {
            // Computed lazily on the first tick after a reset. If subtractOffset returns null, the
            // cache stays null and each later tick retries.
            this.adjustedStart = settings.isManualTimekeeper()
                    ? startTime  // manual timekeeped races do not need clock sync
                    : clockSync.subtractOffset(startTime);
        }
        return this.adjustedStart;
    }

    private synchronized long pumpTick() {
        // Default delay when no tick can be posted, so the loop retries after 100 ms.
        long sleepMillis = 100L;

        // if timer not started - no tick is posted
        if (this.startTime == null) {
            Logger2.warn(LOG_TAG, "Skipping TimerTick - race has not been started");


        } else {
            Long adjustedStart = getAdjustedStart();
            // if still waiting for sync clocks to complete - no tick is posted
            if (adjustedStart == null) {
                Logger2.debug(LOG_TAG, "Skipping TimerTick - no SyncErrorMargin");
                // While the offset is missing, this requests a clock sync on every 100 ms pass.
                EventBus.getDefault().post(new StartSyncClocksEvent());

            } else {
                // align ticks to the 100 millisecond boundary
                long currentTimeMillis = System.currentTimeMillis();
                // Narrowing to int holds about 24 days of milliseconds.
                int elapsedTimeMillis = (int) (currentTimeMillis - adjustedStart);
                // A negative value means the local clock reads earlier than the adjusted start, so
                // no tick is posted and a resync is requested.
                if (elapsedTimeMillis < 0) {
                    Logger2.warn(LOG_TAG, "Skipping TimerTick - elapsed time less than zero - elapsedTime=" + elapsedTimeMillis + " currentTime=" + currentTimeMillis + " startTime=" + adjustedStart);
                    // if clocks are out of sync - re-sync clocks
                    EventBus.getDefault().post(new StartSyncClocksEvent());
                } else {
                    EventBus.getDefault().post(new TimerTickEvent(elapsedTimeMillis));
                }
                // return the time to the next 10th of a second
                sleepMillis = 100L - (elapsedTimeMillis % 100L);
            }
        }
        return sleepMillis;
    }

    private synchronized void sleepFor(long sleepMillis) {
        try {
            wait(sleepMillis);
        } catch (InterruptedException e) {
            // The interrupt is logged and swallowed, and the run loop continues.
            Logger2.error(LOG_TAG, "Interrupted waiting for timeout", e);
        }
    }

    private synchronized void waitUntilTimerOn() {
        try {
            // The loop repeats wait after any wakeup while the timer is still off, such as one from
            // setStartTime, and ends once destroy has cleared alive.
            while (isAlive() && !isTimerOn()) {
                Logger2.debug(LOG_TAG, "TimerRunnable is notRunning - waiting until notified");
                wait();
                Logger2.debug(LOG_TAG, "TimerRunnable notified");
            }
        } catch (InterruptedException e) {
            Logger2.error(LOG_TAG, "Interrupted waiting for start", e);
        }
    }

    /**
     * The synchronized accessors make the latest alive and timerOn values visible to the loop
     * thread.
     */
    private synchronized boolean isAlive() {
        return this.alive;
    }

    private synchronized boolean isTimerOn() {
        return this.timerOn;
    }
}
