package au.com.pribetia.obfuscated;

public class RecorderEventHandler {
    final RecorderLocator recorder;

    RecorderEventHandler(RecorderLocator recorderLocator) {
        this.recorder = recorderLocator;
    }

    public void onEventAsync(FoundRecorder event) {
        Logger2.debug(RecorderLocator.tag, "#onEvent : "+event);
        recorder.location = event.recorderLocation;
        recorder.stopLocating();
    }

    public void onEventAsync(ConnectionRestored event) {
        Logger2.debug(RecorderLocator.tag, "#onEvent : "+event);
        // Reset our cached location
        recorder.location = null;
    }

    public void onEventAsync(ConnectionErrorEvent event) {
        Logger2.debug(RecorderLocator.tag, "#onEvent : "+event);
        // Reset our cached location
        recorder.location = null;
    }

    public void onEventMainThread(SendFailed event) {
        Logger2.debug(RecorderLocator.tag, "#onEvent : "+event);
    }
}
