/*
 * Immutable event value reporting whether the coarse location permission is granted, with a
 * readable toString for logs.
 */
package au.com.pribetia.obfuscated;

public final class CoarseLocationPermissionState {

  public final boolean granted;

  public CoarseLocationPermissionState(boolean granted) {
    this.granted = granted;
  }

  @Override
  public String toString() {
    return "CoarseLocationPermission{" +
        "granted=" + granted +
        '}';
  }
}
