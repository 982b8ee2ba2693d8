package au.com.pribetia.obfuscated;

/**
 * Retries a stop input after sync with the original local timestamp and checksum, so the wait does
 * not inflate elapsed.
 */
class DeferredStop implements Runnable {
    final WatchStopHandler stopHandler;
    final long localTime;
    final Integer checksum;

    DeferredStop(WatchStopHandler stopHandler, long localTime, Integer checksum) {
        this.stopHandler = stopHandler;
        this.localTime = localTime;
        this.checksum = checksum;
    }

    @Override
    public void run() {
        this.stopHandler.handleInput(this.localTime, this.checksum);
    }
}
