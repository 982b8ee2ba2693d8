/*
 * Lifecycle and input contract that RaceStarter and WatchStopHandler implement: register,
 * unregister, timestamped input and watch restart.
 */
package au.com.pribetia.obfuscated;

public interface InputHandler {
    void register();

    void unregister();

    void handleInput(long timestamp, Integer audioLevel);

    void restartWatch();
}
