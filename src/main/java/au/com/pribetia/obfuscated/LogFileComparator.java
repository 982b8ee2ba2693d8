/*
 * Orders log files by last-modified time, newest first, so that SendLogsTask can pick the most
 * recent files.
 */
package au.com.pribetia.obfuscated;

import java.io.File;
import java.util.Comparator;

class LogFileComparator implements Comparator<File> {

  final SendLogsTask owner;

  LogFileComparator(SendLogsTask owner) {
    this.owner = owner;
  }

  @Override
  public int compare(File lhs, File rhs) {
    return compareLastModified(lhs, rhs);
  }

  // newest first
  public int compareLastModified(File lhs, File rhs) {
    // Example: lhs modified at 100 and rhs at 200 returns 1, placing rhs first.
    if (lhs.lastModified() < rhs.lastModified()) {
      return 1;
    }
    return lhs.lastModified() == rhs.lastModified() ? 0 : -1;
  }

}
