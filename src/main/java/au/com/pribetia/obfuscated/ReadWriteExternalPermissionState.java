/*
 * Immutable event value reporting whether the external storage read/write permission is granted,
 * with a readable toString.
 */
package au.com.pribetia.obfuscated;

public final class ReadWriteExternalPermissionState {

  public final boolean granted;

  public ReadWriteExternalPermissionState(boolean granted) {
    this.granted = granted;
  }

  @Override
  public String toString() {
    return "ReadWriteExternalPermission{" +
        "granted=" + granted +
        '}';
  }
}
