package au.com.pribetia.obfuscated;

/**
 * Retries a start input later with its original local timestamp and checksum.
 */
class DeferredStart implements Runnable {
    final RaceStarter starter;
    final long localTime;
    final Integer checksum;

    DeferredStart(RaceStarter starter, long localTime, Integer checksum) {
        this.starter = starter;
        this.localTime = localTime;
        this.checksum = checksum;
    }

    @Override
    public void run() {
        this.starter.handleInput(this.localTime, this.checksum);
    }
}
