/*
 * Turns race and delivery events from the default EventBus into alerts on the AlertPlayer it was
 * built with. Race state changes get a single alert. Failed, unacknowledged or abandoned sends get
 * the repeated buzz, except for WTPing messages, whose failures the server monitor deals with
 * instead.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.event.RaceMarshalled;
import au.com.pribetia.wirelesstiming.event.RaceStarted;
import au.com.pribetia.wirelesstiming.event.WTPing;
import au.com.pribetia.wirelesstiming.event.WatchStopped;

public class AlertEventHandler {

    final AlertPlayer alerter;

    AlertEventHandler(AlertPlayer alerter) {
        this.alerter = alerter;
    }

    /**
     * greenrobot EventBus delivers onEventMainThread events on the Android main thread, so every
     * alert call here runs there.
     */
    public void onEventMainThread(RaceMarshalled stateChanged) {
        Logger2.debug(AlertPlayer.tag, "#onEvent : " + stateChanged);
        alerter.playAlert();
    }

    public void onEventMainThread(RaceStarted stateChanged) {
        Logger2.debug(AlertPlayer.tag, "#onEvent : " + stateChanged);
        alerter.playAlert();
    }

    public void onEventMainThread(WatchStopped stateChanged) {
        Logger2.debug(AlertPlayer.tag, "#onEvent : " + stateChanged);
        alerter.playAlert();
    }

    public void onEventMainThread(MessageNotAcknowledgedEvent event) {
        Logger2.debug(AlertPlayer.tag, "#onEvent : " + event);
        // SendWorker reports sendAttempts 1 on the first resend after a 5 second acknowledgement
        // timeout. Later resends report 2 to 4 and stay silent here.
        if (event.sendAttempts == 1 && !(event.message instanceof WTPing)) {
            // only initiate alert for first failed attempt
            alerter.repeatBuzz();
        }
    }

    public void onEventMainThread(MaxAttemptsExceeded event) {
        Logger2.debug(AlertPlayer.tag, "#onEvent : " + event);
        if (!(event.message instanceof WTPing)) {
            alerter.repeatBuzz();
        }
    }

    public void onEventMainThread(SendFailed sendFailed) {
        Logger2.debug(AlertPlayer.tag, "#onEvent : " + sendFailed);
        if (!(sendFailed.message instanceof WTPing)) {
            alerter.repeatBuzz();
        }
    }
}
