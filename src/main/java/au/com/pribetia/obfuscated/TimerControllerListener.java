/*
 * Bridges EventBus events to the controller's TimerThread. Timer start and stop events switch
 * ticking on and off. Config, meet selection and race start events supply the server start time. A
 * completed clock sync clears the cached adjusted start, so the next tick recomputes it with the
 * new offset. Each handler runs on an EventBus background thread, and the TimerThread methods it
 * calls are synchronized.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.event.ClientConfigResponse;
import au.com.pribetia.wirelesstiming.event.MeetSelected;
import au.com.pribetia.wirelesstiming.event.RaceStarted;

public class TimerControllerListener {
    final TimerController controller;

    TimerControllerListener(TimerController controller) {
        this.controller = controller;
    }

    @SuppressWarnings("unused")
    public void onEventAsync(TimerStartEvent event) {
        Logger2.debug(TimerController.LOG_TAG, "#onEvent : " + event + " about to start timer");
        this.controller.timerRunnable.switchOn();
    }

    @SuppressWarnings("unused")
    public void onEventAsync(TimerStopEvent event) {
        Logger2.debug(TimerController.LOG_TAG, "#onEvent : " + event + " stopping timer");
        this.controller.timerRunnable.switchOff();
    }


    @SuppressWarnings("unused")
    public void onEventAsync(ClientConfigResponse event) {
        Logger2.debug(TimerController.LOG_TAG, "#onEvent : " + event);
        // A null serverStartTime also switches the timer off inside setStartTime.
        this.controller.timerRunnable.setStartTime(event.serverStartTime);
    }

    @SuppressWarnings("unused")
    public void onEventAsync(MeetSelected event) {
        Logger2.debug(TimerController.LOG_TAG, "#onEvent : " + event);
        this.controller.timerRunnable.setStartTime(event.serverStartTime);
    }

    @SuppressWarnings("unused")
    public void onEventAsync(RaceStarted event) {
        Logger2.debug(TimerController.LOG_TAG, "#onEvent : " + event);
        this.controller.timerRunnable.setStartTime(event.serverStartTime);
    }

    @SuppressWarnings("unused")
    public void onEventAsync(SyncClocksCompletedEvent event) {
        Logger2.debug(TimerController.LOG_TAG, "#onEvent : " + event);
        this.controller.timerRunnable.clearAdjustedStart();
    }
}
