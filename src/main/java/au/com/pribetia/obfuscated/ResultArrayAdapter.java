/*
 * Shows result rows (`LaneTimeBuilder`) in a list, each with a lane spinner, a formatted time and
 * a remove button. The lanes offered come from a set built from a meet fetched as JSON from the
 * recorder. The fetch runs on a thread started in the constructor, and again through
 * `ResultAdapterEventHandler` on `ClientConfigResponse` and `MeetSelected`. `getView` offers each
 * row only the lanes no other row holds; `LaneSpinnerListener` writes the choice back to the row
 * and calls `notifyDataSetChanged`, which rebinds every row. `getResults` and
 * `hasAllLanesAssigned` read the rows, and `unregister` must be called when the list goes.
 */
package au.com.pribetia.obfuscated;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.pribetia.wirelesstiming.timekeeper.R;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ResultArrayAdapter extends ArrayAdapter<LaneTimeBuilder> {
	static final String LOG_TAG="WT."+ ResultArrayAdapter.class.getSimpleName();
	
	private final TimeFormatter timeFormatter = new TimeFormatter();
	// A list of all the lanes that may be selected for this race. The meet download rebuilds it
	// on another thread, so it is changed and copied under its own lock.
	private final Set<Integer> allLanes = Collections.synchronizedSet(new HashSet<Integer>());
	/**
	 * Kept in a field so `unregister` removes the same instance that the constructor registered.
	 */
	private final Object eventListener = new ResultAdapterEventHandler(this);
	private final ServiceProvider serviceProvider;

	public ResultArrayAdapter(Activity context, ServiceProvider serviceProvider, RaceInfoStore raceStateStore) {
		super(context,R.layout.view_single_result);
		this.serviceProvider = serviceProvider;
		
        // A download starts here only if the store already knows the meet; otherwise the lanes
        // stay empty until a meet event arrives.
        Integer meetId = raceStateStore.getRaceInfo().meetId;
        Logger2.info(LOG_TAG, "ResultArrayAdapter(meetId=" + meetId);
        if (meetId!=null) {
        	// The fetch runs on its own thread because Android does not allow network calls on the
        	// main thread.
        	new Thread(() -> downloadMeetAsync(meetId)).start();
        }
         
        EventBus.getDefault().register(eventListener);
	}

	/**
	 * Stops the meet events reaching this adapter; its screen calls this when its list goes.
	 */
	public void unregister() {
		EventBus.getDefault().unregister(eventListener);
	}

	private void downloadMeetAsync(Integer meetId) {
		downloadMeet(meetId);
	}

	/** 
	 * Download the information for this particular meet.
	 */
	void downloadMeet(Integer meetId) {
		// Both early returns leave `allLanes` as it was, so rows keep offering the previous lanes.
		WTServiceClient timekeeperControl = serviceProvider.getService();
		if (timekeeperControl==null) {
			Logger2.warning(LOG_TAG, "Cannot download meetId=" + meetId + " because we have no WTService yet");
			return;
		}
		
		String recorderLocation = timekeeperControl.getRecorderUrl();
		if (recorderLocation==null) {
			Logger2.warning(LOG_TAG, "Cannot download meetId=" + meetId + " because we have no RecorderLocation");
			return;
		}
		
		// For example, meet 12 gives "<recorder>/wt-rest/meet/12".
		String meetUrl = recorderLocation + "/wt-rest/meet/" + meetId;
		ObjectMapper objectMapper = new ObjectMapper();
		Logger2.info(LOG_TAG, "Retrieving Meet from " + meetUrl);
		try {
			// Jackson opens the URL and maps the JSON body to `Meet`. Any failure is caught below
			// and only logged, and `allLanes` is untouched because the clear happens after a
			// successful read.
			Meet meetInfo =  objectMapper.readValue(new URL(meetUrl), Meet.class);
			Logger2.info(LOG_TAG, "Retrieved Meet : " + meetInfo);
			// rebuild the allLanes Set
			synchronized (allLanes) {
				// Clearing and refilling in one block stops `getAvailableLanes` from copying a
				// half-built set. The adapter is not notified, so rows show the new lanes when
				// they are next bound.
				allLanes.clear();
				// For example, `firstLane` 1 and `nrLanes` 8 add lanes 1 to 8. If `nrLanes` is 0
				// or negative, the set stays empty.
				for(int laneNr=meetInfo.firstLane ; laneNr<meetInfo.firstLane + meetInfo.nrLanes ; laneNr++) {
					allLanes.add(Integer.valueOf(laneNr));
				}
			}
			Logger2.info(LOG_TAG, "allLanesForRace=" + allLanes);
		} catch( RuntimeException runtimeException) {
			Logger2.info(LOG_TAG, "Could not retrieve Meet : " + meetUrl, runtimeException);
		} catch (IOException ioException) {
		  Logger2.info(LOG_TAG, "Could not retrieve Meet. Invalid URL : " + meetUrl, ioException);
		}
		Logger2.info(LOG_TAG, "#updateAllAvailableLanesSet - end");
	}

	@Override
	public View getView(int resultPosn, View convertView, @NonNull ViewGroup parent) {
		// Reused rows already carry their spinner adapter and listener from `inflateRow`; only the
		// data is rebound here.
		View rowView = convertView;
		if (rowView==null) {
			rowView = inflateRow(parent);
		}
		final LaneTimeBuilder result = getItem(resultPosn);
		
		Spinner laneSpinner = (Spinner) rowView.findViewById(R.id.lane);
		// `LaneSpinnerListener` reads this tag to find which row's `laneNr` to set.
		laneSpinner.setTag(result);
		// A red border marks a row without a lane, the same condition `hasAllLanesAssigned`
		// checks.
		laneSpinner.setBackgroundResource((result==null || result.laneNr==null) ? R.drawable.red_border : R.drawable.white_border);
		LaneSpinnerAdapter laneSpinnerAdapter = (LaneSpinnerAdapter) laneSpinner.getAdapter();
		List availableLanes = getAvailableLanes((result==null ? null : result.laneNr));
		laneSpinnerAdapter.clear();
		laneSpinnerAdapter.addAll(availableLanes);
		// A null lane finds the null entry at index 0. A null row gives -1.
		int selectionIndex = (result==null? -1: laneSpinnerAdapter.getPosition(result.laneNr));
		laneSpinner.setSelection(selectionIndex);
		Logger2.info(LOG_TAG, "#getView resultPosn=" + resultPosn + " result=" + result + " availableLanes=" + availableLanes
				+ " selectionIndex=" + selectionIndex);
		
		TextView timeView = (TextView) rowView.findViewById(R.id.time);
		timeView.setText( (result==null ? "" : timeFormatter.format(result.elapsedMillis, true)) );
		
		Button removeButton = (Button) rowView.findViewById(R.id.removeButton);
		// The lambda captures this row's item, and rebinding replaces it, so a recycled view
		// removes the row it now shows.
		removeButton.setOnClickListener((View v) -> removeResult(result, v));
		return rowView;
	}
	
	private void removeResult(LaneTimeBuilder result, View v) {
		// `ArrayAdapter.remove` notifies the list, which rebinds the rows and returns the removed
		// row's lane to the others' choices.
		remove(result);
	}

	public List<LaneElapsedTime> getResults(){
		// Null rows are skipped; every other row is converted with `toLaneTime`.
		List<LaneElapsedTime> results = new ArrayList<LaneElapsedTime>();
		for (int i = 0; i < getCount(); i++) {
			LaneTimeBuilder result = getItem(i);
			if (result!=null) {
				results.add(result.toLaneTime());
			}
		}
		return results;
	}
	
	/**
	 * Get a list of lanes that may be selected for one particular row.
	 * @param laneNrToInclude This lane number will always be in the list even if it has already been selected.
	 */
	private List<Integer> getAvailableLanes(Integer laneNrToInclude) {
		Set availableLanes;
		synchronized (allLanes) {
			// The copy is taken under the lock so the loop below works without holding it.
			availableLanes = new HashSet<Integer>(allLanes);
		}
		// For example, with lanes {1,2,3,4}, rows holding 2 and 3, and this row holding 3:
		// removing leaves {1,4}, adding 3 back gives {1,3,4}, and the result is [null,1,3,4].
		// Unassigned rows remove null, which changes nothing.
		for (int i = 0; i < getCount(); i++) {
			LaneTimeBuilder result = getItem(i);
			if (result!=null) {
				availableLanes.remove(result.laneNr);
			}
		}
		if (laneNrToInclude != null) {
			// The row's own lane is added even if the current meet no longer has it, so its
			// selection can still be shown.
			availableLanes.add(laneNrToInclude);
		}
		List<Integer> result = new ArrayList<Integer>(availableLanes);
		Collections.sort(result);
		// unknown lane is first
		result.add(0, null);
		Logger2.info(LOG_TAG, "#getAvailableLanes allLanesForRace=" + allLanes + " laneNrToInclude=" + laneNrToInclude+" potentialLanes=" + result);
		return result;
	}
	
	private View inflateRow(ViewGroup parent) {
		// Runs only for new rows; the spinner's adapter, prompt and listener are set up once here,
		// not on each bind.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.view_single_result, parent, false);

		// Adapter for the Spinner
		LaneSpinnerAdapter laneSpinnerAdapter = new LaneSpinnerAdapter(getContext());
		Spinner laneSpinner = (Spinner) rowView.findViewById(R.id.lane);
		laneSpinner.setAdapter(laneSpinnerAdapter);
		laneSpinner.setPromptId(R.string.laneSelectionHeader);

		// Make sure we get notified when the lane is changed
		laneSpinner.setOnItemSelectedListener(new LaneSpinnerListener(this));
		return rowView ;
	}
	
	public boolean hasAllLanesAssigned() {
		// An empty list counts as not assigned, and so does any row that is null or has no lane.
		if (isEmpty()) {
			return false;
		}
		for(int i=0 ; i<getCount() ; i++) {
			LaneTimeBuilder result = getItem(i);
			if (result==null || result.laneNr==null) {
				return false;
			}
		}
		return true;
	}

}
