/*
 * Builds a race's description text from its detail, filling a format resource with event number,
 * round label, heat number and description in that order.
 */
package au.com.pribetia.obfuscated;

import android.content.Context;
import android.support.annotation.NonNull;

public final class RaceDescriptionFormatter {
  private static final String TAG = "WT." + RaceDescriptionFormatter.class.getSimpleName();
  private final Context context;

  public RaceDescriptionFormatter(@NonNull Context context) {
    this.context = context;
  }

  public String getRaceDescription(RaceInfo raceInfo) {
    RaceDetail raceDetail = raceInfo.raceDetail;
    Logger2.debug(TAG, "#getRaceDescription - raceDetail=" + raceDetail);
    if (raceDetail == null) {
      // A race without detail gives a single newline rather than null.
      return "\n";
    }

    // The round label is picked by the enum ordinal, so the array needs an entry for each constant
    // in declaration order. A null type gives an empty label.
    String eventTypeLabel = raceDetail.eventType == null ? "" : context.getResources().getStringArray(ArrayIds.round_labels)[raceDetail.eventType.ordinal()];
    return context.getResources().getString(ResourceIds.raceDescriptionFormat, raceDetail.eventNr, eventTypeLabel, raceDetail.heatNr, raceDetail.description);
  }
}
