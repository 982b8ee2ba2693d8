/*
 * Stores the offset from each completed clock sync in the factory's shared holder, so that
 * factory's loggers apply it from their next log call.
 */
package au.com.pribetia.obfuscated;

public class TimeOffsetSubscriber {

  final OffsetLoggerFactory factory;

  TimeOffsetSubscriber(OffsetLoggerFactory factory) {
    this.factory = factory;
  }

  public void onEventAsync(SyncClocksCompletedEvent event) {
    Logger2.info(OffsetLoggerFactory.logTag, "FUTURE LOG4J RECORDS TIMESTAMPED WITH SERVER TIME - offset : " + event.offset.offsetMillis);
    factory.offsetHolder.offsetMillis = event.offset.offsetMillis;
  }

}
