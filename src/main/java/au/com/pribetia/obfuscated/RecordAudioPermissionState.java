/*
 * Immutable event value reporting whether the record audio permission is granted.
 */
package au.com.pribetia.obfuscated;

public final class RecordAudioPermissionState {

  public final boolean granted;

  public RecordAudioPermissionState(boolean granted) {
    this.granted = granted;
  }

  @Override
  public String toString() {
    return "RecordAudioPermission{granted=" + granted + '}';
  }

}
