package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.event.WTPong;

final class ClockDriftDetector {

  private static final String logTag = "WT." + ClockDriftDetector.class.getSimpleName();

  boolean hasClockDrifted(WTPong pong, long maxMillisToPing, long offsetMillis) {
    // The server time is bounded by the ping's round trip widened by the margin on each side;
    // the clock has drifted when the clock offset falls outside those bounds.
    long latency = pong.receiptTime - pong.localStartTime;
    long maxLatency = latency + 2 * maxMillisToPing;
    long lowerBound = pong.serverTime - pong.receiptTime - maxLatency;
    long upperBound = pong.serverTime - pong.localStartTime + maxLatency;
    // Example: start 1000, receipt 1100, margin 50 gives latency 100 and maxLatency 200. Server
    // time 1500 gives lowerBound = 200 and upperBound = 700. With offset 100,
    // msOutsideLB = 100 > 0, so it has drifted.
    long outsideLBMillis = lowerBound - offsetMillis;
    long outsideUBMillis = offsetMillis - upperBound;
    boolean hasClockDrifted = outsideLBMillis > 0 || outsideUBMillis > 0;
    if (hasClockDrifted) {
      Logger2.verbose(logTag, "#hasClockDrifted " + pong.messageId + " pingMsgId=" + pong.pingMessageId + " pingStart=" + pong.localStartTime +
          " margin=" + maxMillisToPing + " roundTrip=" + latency + " msOutsideLB=" + outsideLBMillis + " msOutsideUB=" + outsideUBMillis);
    }
    return hasClockDrifted;
  }

}
