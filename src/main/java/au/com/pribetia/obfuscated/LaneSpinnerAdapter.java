/*
 * Shows Integer lane numbers in a Spinner, using one layout for the closed spinner and another for
 * the drop-down rows. Each item's id is its own lane number. The adapter starts empty, and callers
 * add lanes through the ArrayAdapter methods.
 */
package au.com.pribetia.obfuscated;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment;
import au.com.pribetia.wirelesstiming.timekeeper.R;

/**
 * An adapter for providing lane numbers to a Spinner.
 * <p/>
 * A null lane value is shown as empty text.
 */
public final class LaneSpinnerAdapter extends ArrayAdapter<Integer> {
    private static final String tag = "WT." + ChiefTimekeeperFragment.class.getSimpleName();

    public LaneSpinnerAdapter(Context context) {
        super(context, R.layout.lane_spinner_item);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        TextView laneView;
        // A recycled view is reused as it is, so the root of the item layout must be a TextView
        // for the cast to hold.
        if (convertView == null) {
            laneView = inflateItemView(parent);
        } else {
            laneView = (TextView) convertView;
        }

        Integer laneNr = getItem(pos);
        CharSequence laneText = laneNr == null ? "" : laneNr.toString();
        laneView.setText(laneText);

        return laneView;
    }

    @Override
    public View getDropDownView(int pos, View convertView, ViewGroup parent) {
        TextView laneView;
        if (convertView == null) {
            // Recycles views the same way as getView, but inflates the drop-down layout.
            laneView = inflateDropDownView(parent);
        } else {
            laneView = (TextView) convertView;
        }

        Integer laneNr = getItem(pos);
        CharSequence laneText = laneNr == null ? "" : laneNr.toString();
        laneView.setText(laneText);

        return laneView;
    }

    @Override
    public long getItemId(final int position) {
        Integer laneNr = getItem(position);
        // A null lane gets id -1; otherwise the id equals the lane number, so lane 3 has id 3 at
        // any position.
        return laneNr == null ? -1 : laneNr;
    }

    private TextView inflateItemView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to false, the view gets the parent's layout params without being
        // added; the Spinner attaches it itself.
        return (TextView) inflater.inflate(R.layout.lane_spinner_item, parent, false);
    }

    private TextView inflateDropDownView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        return (TextView) inflater.inflate(R.layout.lane_spinner_dropdown_item, parent, false);
    }

}
