/*
 * Makes log4j loggers that all share one ServerTimeOffset holder, and owns a TimeOffsetSubscriber
 * that fills that holder when clock sync completes. Once registerSubscriber has run, every logger
 * made here picks up a new offset on its next log call.
 */
package au.com.pribetia.obfuscated;

import de.greenrobot.event.EventBus;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

public final class OffsetLoggerFactory implements LoggerFactory {

  final ServerTimeOffset offsetHolder;

  static final String logTag = "WT." + OffsetLoggerFactory.class.getSimpleName();
  public static final OffsetLoggerFactory instance = new OffsetLoggerFactory();
  private Object subscriber;

  public OffsetLoggerFactory() {
    offsetHolder = new ServerTimeOffset();
    subscriber = new TimeOffsetSubscriber(this);
  }

  /**
   * Checks first, so repeated calls register only once.
   */
  public void registerSubscriber() {
    if (!EventBus.getDefault().isRegistered(subscriber)) {
      EventBus.getDefault().register(subscriber);
    }
  }

  public void unregisterSubscriber() {
    EventBus.getDefault().unregister(subscriber);
  }

  @Override
  public Logger makeNewLoggerInstance(String name) {
    return new OffsetLogger(name, offsetHolder);
  }

  public Logger createDebugLogger() {
    return new OffsetRootLogger(Level.DEBUG, offsetHolder);
  }

}
