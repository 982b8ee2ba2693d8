/*
 * Adapts the ComponentLogger interface to the static Logger2 calls, passing the tag fixed at
 * construction as the first argument of each and the rest unchanged.
 */
package au.com.pribetia.obfuscated;

/**
 * Logs through {@link Logger2} under a fixed tag.
 */
public final class TaggedComponentLogger implements ComponentLogger {
    /**
     * Set once and never changed, so every message from one instance goes out under the same tag.
     */
    private final String tag;

    public TaggedComponentLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void debug(String message) {
        Logger2.debug(tag, message);
    }

    @Override
    public void info(String message) {
        Logger2.info(tag, message);
    }

    @Override
    public void info(String message, Throwable t) {
        Logger2.info(tag, message, t);
    }

    @Override
    public void warning(String message, Throwable t) {
        Logger2.warning(tag, message, t);
    }

    @Override
    public void error(String message, Throwable t) {
        Logger2.error(tag, message, t);
    }
}
