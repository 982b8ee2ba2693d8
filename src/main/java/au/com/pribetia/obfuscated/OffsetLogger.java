/*
 * Log4j logger that stamps each event with local time plus the shared server-time offset, or with
 * plain local time until an offset is known.
 */
package au.com.pribetia.obfuscated;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

public class OffsetLogger extends Logger {

  private final ServerTimeOffset offsetHolder;

  public OffsetLogger(String name, ServerTimeOffset offsetHolder) {
    super(name);
    this.offsetHolder = offsetHolder;
  }

  /**
   * Example: local time 10000 with an offset of 250 gives a timestamp of 10250.
   */
  @Override
  protected void forcedLog(String fqcn, Priority level, Object message, Throwable t) {
    final long timestamp;
    if (offsetHolder.offsetMillis!=null) {
      timestamp = System.currentTimeMillis() + offsetHolder.offsetMillis;
    } else {
      timestamp = System.currentTimeMillis();
    }
    callAppenders(new LoggingEvent(fqcn, this, timestamp, level, message, t));
  }

}
