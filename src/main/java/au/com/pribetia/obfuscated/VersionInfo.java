/*
 * Holds a packed version code and rebuilds the dotted string from it; equality, hash and ordering
 * use only the code.
 */
package au.com.pribetia.obfuscated;

public final class VersionInfo implements Comparable {
  public final int code;
  public final String string;

  public int compareTo(Object o) {
    VersionInfo other = (VersionInfo)o;
    return this.difference(other);
  }

  public VersionInfo(int code) {
    this.code = code;
    // 1002003 gives "1.2.3", and 1000005 gives "1.0.5", since leading zeros are lost.
    this.string = code / 1000000 + "." + (code % 1000000) / 1000 + "." + code % 1000;
  }

  public String getString() {
    return this.string;
  }

  public int difference(VersionInfo other) {
    // Positive when this version is newer; a null other counts as equal and gives 0.
    return other == null ? 0 :this.code - other.code;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof VersionInfo)) {
      return false;
    } else {
      VersionInfo that = (VersionInfo)o;
      return this.code == that.code;
    }
  }

  public int hashCode() {
    return this.code;
  }

  public String toString() {
    return "VersionInfo{code=" + this.code + ", string=" + this.string + '}';
  }
}
