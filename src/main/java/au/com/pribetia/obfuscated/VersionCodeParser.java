/*
 * Packs an "A.B.C" version string into one int as A·1000000 + B·1000 + C.
 */
package au.com.pribetia.obfuscated;

public final class VersionCodeParser {
  public VersionInfo parse(String code) {
    String[] parts = code.split("\\.");
    if (parts.length != 3) {
      throw new IllegalStateException("versionCode \'" + code + "\' - not of form A.B.C - parts#length=" + parts.length);
    } else {
      int a = Integer.valueOf(parts[0]);
      int b = Integer.valueOf(parts[1]);
      int c = Integer.valueOf(parts[2]);
      // "1.2.3" becomes 1002003. A part above 999 spills into the next field. Non-numeric parts
      // throw NumberFormatException.
      int actualCode = a * 1000000 + b * 1000 + c;
      return new VersionInfo(actualCode);
    }
  }
}
