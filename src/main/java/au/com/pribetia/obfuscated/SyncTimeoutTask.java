/*
 * Runs once, 2000 ms after a sync starts, and ends that sync by taking the controller's current
 * task, so later responses find no task. If any response produced a clock delta, it posts a
 * completion carrying the offset and the stats. Otherwise it posts a failure, unless the
 * controller has been destroyed.
 */
package au.com.pribetia.obfuscated;

import static au.com.pribetia.obfuscated.SyncClocksController.LOG_TAG;

import de.greenrobot.event.EventBus;

final class SyncTimeoutTask implements Runnable {

    final SyncClocksController owner;

    SyncTimeoutTask(SyncClocksController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Null means another caller already took the task, so nothing is posted twice.
        SyncClocksTask task = owner.takeTask();
        if (task == null) {
            Logger2.debug(LOG_TAG, "Already completed SyncClocks - nothing more to do");
            return;
        }
        if (task.hasDelta()) {
            // The margin is half the best round trip: a 40 ms minimum gives 20, which is
            // acceptable when the setting is 20 or more.
            long errorMargin = task.getMinRoundTripMillis() / 2;
            Long clockDelta = task.getClockDelta();
            Logger2.debug(LOG_TAG, "SyncClocks finished margin=" + errorMargin + " delta=" + clockDelta + " nrResponses="
                    + task.getResponseCount());
            // The offset carries the local completion time, the delta and the margin.
            SyncClocksOffset offset = new SyncClocksOffset(System.currentTimeMillis(), clockDelta, errorMargin);

            long acceptableMarginMillis = owner.syncSettings.getAcceptableSyncClocksErrorMargin();
            boolean acceptableErrorMargin = errorMargin <= acceptableMarginMillis;
            Logger2.debug(LOG_TAG, "SyncClocks errorMargin=" + errorMargin + " acceptableMarginMillis=" + acceptableMarginMillis
                    + " acceptableErrorMargin=" + acceptableErrorMargin);

            SyncResult stats = new SyncResult(task.getResponseCount(), task.getTotalError(),
                    task.getMinRoundTripMillis(), task.getMaxRoundTripMillis(), acceptableMarginMillis,
                    acceptableErrorMargin);
            EventBus.getDefault().post(new SyncClocksCompletedEvent(offset, stats));

        } else {
            // After onDestroy no failure is posted, so no retry sync follows.
            if (owner.started) {
                Logger2.warn(LOG_TAG, "Received no SyncClocks responses - cannot determine delta between client and server");
                EventBus.getDefault().post(new SyncClocksFailedEvent());
            } else {
                Logger2.debug(LOG_TAG, "Received no SyncClocks responses - but we have been shut down so just stop");
            }
        }
    }

}
