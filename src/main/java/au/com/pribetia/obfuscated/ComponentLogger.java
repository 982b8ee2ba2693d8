package au.com.pribetia.obfuscated;

/**
 * A logger bound to one component's tag.
 */
public interface ComponentLogger {
    void debug(String message);

    void info(String message);

    void info(String message, Throwable t);

    void warning(String message, Throwable t);

    void error(String message, Throwable t);
}
