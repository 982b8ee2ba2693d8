/*
 * A dialog preference that stores one integer, chosen with a NumberPicker within a min–max range
 * read from XML attributes (defaults 0 and 100). Every path that changes the value goes through
 * setValue, which clamps to the range and persists and notifies only when the value really
 * changes. The picker exists only while the dialog is bound, and its choice is applied on a
 * positive close. Range and value survive recreation through NumberPickerSavedState.
 */
package au.com.pribetia.wirelesstiming.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import au.com.pribetia.wirelesstiming.timekeeper.R;

public final class NumberPickerPreference extends DialogPreference {


    private int minValue;
    private int maxValue;
    private int value;

    private NumberPicker picker;

    public NumberPickerPreference(final Context context) {
        this(context, null);
    }

    /*
     * This constructor is called when inflating from XML. We retrieve the
     * minValue/maxValue from XML.
     */
    public NumberPickerPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberPickerPreference, 0, 0);

        try {
            // The minimum is set while maxValue is still 0, so the clamp in setValue lifts value
            // to the minimum. With min 1 and max 8: max(min(0,0),1) gives 1, then setMaxValue(8)
            // keeps 1.
            setMinValue(a.getInteger(R.styleable.NumberPickerPreference_minValue, 0));
            setMaxValue(a.getInteger(R.styleable.NumberPickerPreference_maxValue, 100));
        }
        finally {
            a.recycle();
        }

        setDialogLayoutResource(R.layout.number_picker_dialog);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);

        setDialogIcon(null);
    }

    @Override
    protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
        // Restoring reads the stored int, falling back to 0. Otherwise the XML default, already
        // turned into an Integer by onGetDefaultValue, goes through the same clamp.
        setValue(restoreValue ? getPersistedInt(0) : (Integer) defaultValue);
    }

    @Override
    protected Object onGetDefaultValue(final TypedArray a, final int index) {
        // An XML default that is missing or not an integer becomes 0.
        return a.getInt(index, 0);
    }

    @Override
    protected void onBindDialogView(final View v) {
        super.onBindDialogView(v);
        final TextView message = (TextView) v.findViewById(R.id.dialogMessage);
        message.setText(getDialogMessage());

        // The layout must contain the numberPicker and dialogMessage views. The picker is loaded
        // with the current range and value each time the dialog opens.
        picker = (NumberPicker) v.findViewById(R.id.numberPicker);
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(value);
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(final int minValue) {
        this.minValue = minValue;
        setValue(Math.max(value, this.minValue));
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(final int maxValue) {
        this.maxValue = maxValue;
        setValue(Math.min(value, this.maxValue));
    }

    public int getValue() {
        return value;
    }

    public void setValue(final int value) {
        // Clamp to the allowed range and only persist/notify on change.
        final int newValue = Math.max(Math.min(value, maxValue), minValue);
        final boolean changed = newValue != this.value;
        if (changed) {
            this.value = newValue;
            persistInt(this.value);
            notifyChanged();
        }
    }

    @Override
    protected void onDialogClosed(final boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            final int newValue = picker.getValue();
            // A registered change listener can veto the new value. When it does, the stored value
            // stays unchanged.
            if (callChangeListener(newValue))
                setValue(newValue);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final NumberPickerSavedState myState = new NumberPickerSavedState(superState);
        myState.minValue = getMinValue();
        myState.maxValue = getMaxValue();
        myState.value = getValue();
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (state == null || !state.getClass().equals(NumberPickerSavedState.class))
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
        else {
            final NumberPickerSavedState myState = (NumberPickerSavedState) state;
            // Range is restored before value so that the value is clamped against the restored
            // bounds, not the ones from the constructor.
            setMinValue(myState.minValue);
            setMaxValue(myState.maxValue);
            setValue(myState.value);
            super.onRestoreInstanceState(myState.getSuperState());
        }
    }
}
