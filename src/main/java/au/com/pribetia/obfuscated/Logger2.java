/*
 * Routes every call to the log4j logger named by its tag. init must run first: it swaps in a
 * logger hierarchy rooted in an offset-stamped debug logger and then configures file output in the
 * app's logs directory. pauseLogging and resumeLogging flip the threshold of whatever repository
 * is current, so they act on every logger at once.
 */
package au.com.pribetia.obfuscated;

import android.content.Context;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.DefaultRepositorySelector;

import java.io.File;

/**
 * The app's logging: each call goes to the log4j logger named by its tag. After {@link #init} the
 * loggers write to LogCat and to a file in {@link #getLogDirectory}, stamped with server time once
 * the clocks are synced.
 */
public final class Logger2 {

    /**
     * log4j accepts a new repository selector only under the guard that installed the first one.
     */
    private static final Object GUARD = new Object();

    private Logger2() {
    }

    public static synchronized void init(Context context) {
        // The selector is installed first, so the configuration that follows applies to the
        // hierarchy it returns.
        LogManager.setRepositorySelector(new DefaultRepositorySelector(new LoggerHierarchy(OffsetLoggerFactory.instance.createDebugLogger())), GUARD);
        File directory = getLogDirectory(context);
        // The mkdirs result is ignored; a directory that already exists is fine.
        directory.mkdirs();
        LogConfigurator configurator = new LogConfigurator();
        configurator.setFileName(new File(directory, "timekeeper.log").getAbsolutePath());
        configurator.setRootLevel(Level.DEBUG);
        configurator.configure();
    }

    public static File getLogDirectory(Context context) {
        return new File(context.getFilesDir(), "logs");
    }

    /**
     * With the threshold OFF, every logger in the repository drops every call until resumeLogging
     * sets it back to ALL.
     */
    public static void pauseLogging() {
        LogManager.getLoggerRepository().setThreshold(Level.OFF);
    }

    public static void resumeLogging() {
        LogManager.getLoggerRepository().setThreshold(Level.ALL);
    }

    public static void trace(String tag, String message, Throwable t) {
        Logger.getLogger(tag).trace(message, t);
    }

    /**
     * log4j has no verbose level, so verbose messages are written at trace.
     */
    public static void verbose(String tag, String message) {
        Logger.getLogger(tag).trace(message);
    }

    public static void debug(String tag, String message) {
        Logger.getLogger(tag).debug(message);
    }

    public static void debug(String tag, String message, Throwable t) {
        Logger.getLogger(tag).debug(message, t);
    }

    public static void info(String tag, String message) {
        Logger.getLogger(tag).info(message);
    }

    public static void info(String tag, String message, Throwable t) {
        Logger.getLogger(tag).info(message, t);
    }

    public static void warn(String tag, String message) {
        Logger.getLogger(tag).warn(message);
    }

    public static void warn(String tag, String message, Throwable t) {
        Logger.getLogger(tag).warn(message, t);
    }

    /**
     * warning and severe only forward, to warn and error respectively.
     */
    public static void warning(String tag, String message) {
        warn(tag, message);
    }

    public static void warning(String tag, String message, Throwable t) {
        warn(tag, message, t);
    }

    public static void error(String tag, String message) {
        Logger.getLogger(tag).error(message);
    }

    public static void error(String tag, String message, Throwable t) {
        Logger.getLogger(tag).error(message, t);
    }

    public static void severe(String tag, String message) {
        error(tag, message);
    }
}
