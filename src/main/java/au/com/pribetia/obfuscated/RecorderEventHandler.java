/*
 * Keeps a RecorderLocator's cached location current from bus events: a found recorder sets it and
 * ends locating, and a closed connection or connection error clears it. A failed send is only
 * logged. Under EventBus naming, the onEventAsync methods run on a background thread and
 * onEventMainThread runs on the UI thread.
 */
package au.com.pribetia.obfuscated;

public class RecorderEventHandler {
    final RecorderLocator recorderLocator;

    RecorderEventHandler(RecorderLocator recorderLocator) {
        this.recorderLocator = recorderLocator;
    }

    public void onEventAsync(FoundRecorder event) {
        Logger2.debug(RecorderLocator.tag, "#onEvent : "+event);
        recorderLocator.location = event.recorderLocation;
        recorderLocator.stopLocating();
    }

    public void onEventAsync(ConnectionClosed event) {
        Logger2.debug(RecorderLocator.tag, "#onEvent : "+event);
        // Reset our cached location
        recorderLocator.location = null;
    }

    public void onEventAsync(ConnectionErrorEvent event) {
        Logger2.debug(RecorderLocator.tag, "#onEvent : "+event);
        // Reset our cached location
        recorderLocator.location = null;
    }

    public void onEventMainThread(SendFailed event) {
        Logger2.debug(RecorderLocator.tag, "#onEvent : "+event);
    }
}
