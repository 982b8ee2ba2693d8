package au.com.pribetia.obfuscated;

/**
 * Retries a stop input after sync with the original local timestamp and audio level, so the wait
 * does not inflate elapsed.
 */
class DeferredStop implements Runnable {
    final WatchStopHandler stopHandler;
    final long localTime;
    final Integer audioLevel;

    DeferredStop(WatchStopHandler stopHandler, long localTime, Integer audioLevel) {
        this.stopHandler = stopHandler;
        this.localTime = localTime;
        this.audioLevel = audioLevel;
    }

    @Override
    public void run() {
        this.stopHandler.handleInput(this.localTime, this.audioLevel);
    }
}
