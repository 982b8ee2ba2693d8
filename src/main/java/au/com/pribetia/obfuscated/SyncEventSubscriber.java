/*
 * Handles clock-sync events for SyncClocksController on EventBus background threads, following the
 * onEventAsync convention. A sync starts on a ClientConfigResponse while no offset is stored, or
 * on an explicit StartSyncClocksEvent. Each SyncClocksResponse goes to the current task, which
 * decides whether another request is sent. The send time of each request is recorded when
 * SendSucceeded arrives. Completed and failed runs are reported to the server with an
 * EndOSyncEvent, and a failure or a too-wide margin starts another sync.
 */
package au.com.pribetia.obfuscated;

import static au.com.pribetia.obfuscated.SyncClocksController.LOG_TAG;

import au.com.pribetia.wirelesstiming.event.ClientConfigResponse;
import au.com.pribetia.wirelesstiming.event.EndOSyncEvent;
import au.com.pribetia.wirelesstiming.event.SyncClocksRequest;
import au.com.pribetia.wirelesstiming.event.SyncClocksResponse;

public class SyncEventSubscriber {

    final SyncClocksController owner;

    SyncEventSubscriber(SyncClocksController owner) {
        this.owner = owner;
    }

    public void onEventAsync(ClientConfigResponse response) {
        SyncClocksOffset syncClocksOffset = owner.offsetStore.getSyncClocksOffset();
        Logger2.debug(LOG_TAG, "#onEvent : " + response + " syncClocksOffset=" + syncClocksOffset);
        // Once an offset is stored, config responses no longer trigger a sync.
        if (syncClocksOffset == null) {
            owner.synchroniseClocks();
        }
    }

    public void onEventAsync(StartSyncClocksEvent event) {
        Logger2.debug(LOG_TAG, "#onEvent : " + event);
        owner.synchroniseClocks();
    }

    public void onEventAsync(SyncClocksCompletedEvent event) {
        Logger2.debug(LOG_TAG, "#onEvent : " + event);
        EndOSyncEvent endOSyncEvent = MessageFactory.createEndOSyncEvent(true, event.stats);
        owner.connection.sendMessage(endOSyncEvent);
        // A wide margin resyncs at once. The timeout has already taken the finished task, so
        // synchroniseClocks accepts the call whenever the connection is up.
        if (event.marginAcceptable) {
            Logger2.debug(LOG_TAG, "SyncClocks errorMargin was below acceptableMarginMillis - sync is good");
        } else {
            Logger2.debug(LOG_TAG, "SyncClocks errorMargin was above acceptableMarginMillis - scheduling another sync");
            owner.synchroniseClocks();
        }
    }

    public void onEventAsync(SyncClocksFailedEvent event) {
        Logger2.debug(LOG_TAG, "#onEvent : " + event);
        EndOSyncEvent endOSyncEvent = MessageFactory.createEndOSyncEvent(false, null);
        owner.connection.sendMessage(endOSyncEvent);
        Logger2.debug(LOG_TAG, "SyncClocks failed - scheduling another sync");
        // Retries at once with no delay and no retry count here. Each retry is still subject to
        // the connection and in-progress checks in synchroniseClocks.
        owner.synchroniseClocks();
    }

    public void onEventAsync(SyncClocksResponse response) {
        SyncClocksTask currentTask = owner.currentTask();
        // Responses that arrive after the timeout has taken the task are dropped, which ends the
        // request loop.
        if (currentTask == null) {
            Logger2.debug(LOG_TAG, "#onEvent : " + response + " - but SyncClocksTask is already over");
        } else {
            if (currentTask.shouldTryAgain(response)) {
                currentTask.sendRequest(owner.connection);
            }
        }
    }

    public void onEventAsync(SendSucceeded event) {
        if (event.message instanceof SyncClocksRequest) {
            SyncClocksTask currentTask = owner.currentTask();
            Logger2.debug(LOG_TAG, "Sent SyncClocksRequest : " + event.message + " task=" + currentTask);
            if (currentTask != null) {
                // The send time comes from this confirmation, keyed by message id. shouldTryAgain
                // drops any response whose id has no recorded time.
                currentTask.recordRequest((SyncClocksRequest) event.message, event.sentAtMillis);
            }
        }
    }

    /**
     * Failed sends are only logged; the timeout still ends the task and reports failure if no
     * response produced a delta.
     */
    public void onEventAsync(SendFailed event) {
        if (event.message instanceof SyncClocksRequest) {
            Logger2.debug(LOG_TAG, "Could not send SyncClocksRequest : " + event.message);
        }
    }


}
