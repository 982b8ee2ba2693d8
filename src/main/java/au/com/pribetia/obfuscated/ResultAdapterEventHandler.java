/*
 * Passes meet events from the EventBus to `ResultArrayAdapter.downloadMeet`, so the adapter's lane
 * set is reloaded for the meet. The `onEventAsync` methods run on an EventBus background thread,
 * which keeps the network call off the UI thread.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.event.ClientConfigResponse;
import au.com.pribetia.wirelesstiming.event.MeetSelected;

public class ResultAdapterEventHandler {
	final ResultArrayAdapter adapter;
	
	ResultAdapterEventHandler(ResultArrayAdapter adapter) {
		this.adapter = adapter;
	}
	
	
	// Run asynchronously so we don't block the UI thread while downloading the meet.
    public void onEventAsync(ClientConfigResponse event) {
    	Logger2.info(ResultArrayAdapter.LOG_TAG, "#onEvent : " + event);
    	// A configuration response may carry no meet; in that case nothing is downloaded.
    	if (event.meetId!=null)  {
    		adapter.downloadMeet(event.meetId);
    	}
    }
    
	public void onEventAsync(MeetSelected event) {
		Logger2.info(ResultArrayAdapter.LOG_TAG, "#onEvent : " + event);
		// `MeetSelected` passes its id without a null check.
		adapter.downloadMeet(event.meetId);
	}

}
