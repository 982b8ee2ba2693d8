package au.com.pribetia.obfuscated;

/**
 * Retries a start input later with its original local timestamp and audio level.
 */
class DeferredStart implements Runnable {
    final RaceStarter starter;
    final long localTime;
    final Integer audioLevel;

    DeferredStart(RaceStarter starter, long localTime, Integer audioLevel) {
        this.starter = starter;
        this.localTime = localTime;
        this.audioLevel = audioLevel;
    }

    @Override
    public void run() {
        this.starter.handleInput(this.localTime, this.audioLevel);
    }
}
