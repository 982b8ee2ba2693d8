package au.com.pribetia.obfuscated;

import android.view.View;
import android.widget.AdapterView;

/** Listener to be notified when the lane is selected. */
class LaneSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ResultArrayAdapter adapter;

	LaneSpinnerListener(ResultArrayAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Assign the selected lane to the row 
		LaneTimeBuilder result = (LaneTimeBuilder) parent.getTag();
		Logger2.info(ResultArrayAdapter.LOG_TAG, "#onItemSelected result=" + result + " set LaneNr=" + id);
		// An id of -1 means no lane. Any other item id is taken as the lane number.
		result.laneNr = (id == -1 ? null : Integer.valueOf((int) id));
		// Rebinding removes the newly taken lane from the other rows' spinners.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// clear the laneNr on this row
		LaneTimeBuilder result = (LaneTimeBuilder) parent.getTag();
		Logger2.info(ResultArrayAdapter.LOG_TAG, "#onNothingSelected result=" + result );
		result.laneNr = null;
		adapter.notifyDataSetChanged();
	}

}
