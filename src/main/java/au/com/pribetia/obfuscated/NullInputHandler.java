package au.com.pribetia.obfuscated;

/**
 * Input handler for a role that takes no stop or start input.
 */
public final class NullInputHandler implements InputHandler {
    @Override
    public void register() {
    }

    @Override
    public void unregister() {
    }

    @Override
    public void handleInput(long timestamp, Integer audioLevel) {
    }

    @Override
    public void restartWatch() {
    }
}
