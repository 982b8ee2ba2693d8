/*
 * Parcelable.Creator that rebuilds NumberPickerSavedState objects from a Parcel and allocates
 * typed arrays of them.
 */
package au.com.pribetia.obfuscated;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.pribetia.wirelesstiming.settings.NumberPickerSavedState;

public final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public NumberPickerSavedState createFromParcel(Parcel source) {
        return new NumberPickerSavedState(source);
    }

    @Override
    public NumberPickerSavedState[] newArray(int size) {
        return new NumberPickerSavedState[size];
    }
}
