/*
 * Parcelable state for NumberPickerPreference. It carries the min, max and value after whatever
 * state the base preference saves. The package-private fields are filled in directly by the
 * preference.
 */
package au.com.pribetia.wirelesstiming.settings;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

import au.com.pribetia.obfuscated.SavedStateCreator;

public final class NumberPickerSavedState extends Preference.BaseSavedState {
            int minValue;
            int maxValue;
            int value;

    /**
     * Android finds a Parcelable's creator through a static field named CREATOR.
     */
    public static final Parcelable.Creator<NumberPickerSavedState> CREATOR = new SavedStateCreator();


        public NumberPickerSavedState(final Parcelable superState) {
            super(superState);
        }

        public NumberPickerSavedState(final Parcel source) {
            super(source);
            // Reads must follow the same order as writeToParcel: min, max, then value.
            minValue = source.readInt();
            maxValue = source.readInt();
            value = source.readInt();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(minValue);
            dest.writeInt(maxValue);
            dest.writeInt(value);
        }
    }
