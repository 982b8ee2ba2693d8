/*
 * A log4j Hierarchy whose loggers fetched by name are made by the shared OffsetLoggerFactory, so
 * their events carry the server-time offset.
 */
package au.com.pribetia.obfuscated;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Logger;

public class LoggerHierarchy extends Hierarchy {

  private static final String logTag = "WT." + LoggerHierarchy.class.getSimpleName();

  public LoggerHierarchy(Logger root) {
    super(root);
  }

  @Override
  public Logger getLogger(String name) {
    return super.getLogger(name, OffsetLoggerFactory.instance);
  }

}
