/*
 * Shifts timestamps by the sync-clocks offset, read from RaceInfoStore on every call. Both methods
 * return null when no offset is stored, so null means not synced.
 */
package au.com.pribetia.obfuscated;

public final class TimeOffsetCalculator {
  private final RaceInfoStore store;

  public TimeOffsetCalculator(RaceInfoStore store) {
    this.store = store;
  }

  public Long addOffset(long time) {
    SyncClocksOffset offset = store.getSyncClocksOffset();
    if (offset == null) {
      return null;
    } else {
      // For time 10000 and offset 250, addOffset gives 10250 and subtractOffset gives 9750.
      return time + offset.offsetMillis;
    }
  }

  public Long subtractOffset(Long time) {
    if (time == null) {
      return null;
    } else {
      SyncClocksOffset offset = store.getSyncClocksOffset();
      if (offset == null) {
        return null;
      } else {
        return time - offset.offsetMillis;
      }
    }
  }
}
