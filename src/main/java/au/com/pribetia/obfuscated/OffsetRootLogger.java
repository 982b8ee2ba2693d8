package au.com.pribetia.obfuscated;

import org.apache.log4j.Level;

/**
 * The root of the offset-stamped logger hierarchy.
 */
final class OffsetRootLogger extends OffsetLogger {

    OffsetRootLogger(Level level, ServerTimeOffset offsetHolder) {
        super("root", offsetHolder);
        setLevel(level);
    }
}
