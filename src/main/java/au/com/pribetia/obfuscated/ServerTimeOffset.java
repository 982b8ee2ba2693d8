package au.com.pribetia.obfuscated;

/**
 * One mutable holder is shared by every logger a factory creates, so a single write retimes them
 * all.
 */
final class ServerTimeOffset {

  /**
   * The offset to be applied to future log4j logging messages so that they are reported
   * as 'server time'. Null until an offset is known.
   */
  public Long offsetMillis;

}
