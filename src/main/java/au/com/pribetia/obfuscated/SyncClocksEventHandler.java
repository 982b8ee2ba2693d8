/*
 * EventBus subscriber for a SyncClocksFragment whose handlers all run on the main thread. Socket
 * open and close events refresh the fragment's menu items. A completed sync passes the measured
 * offset and error to the fragment.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.syncclocks.SyncClocksFragment;

public class SyncClocksEventHandler {

    final SyncClocksFragment fragment;

    public SyncClocksEventHandler(SyncClocksFragment fragment) {
        this.fragment = fragment;
    }

    public void onEventMainThread(WebSocketOpened webSocketOpened) {
        Logger2.debug(SyncClocksFragment.getLogTag(), "#onEvent : " + webSocketOpened);
        SyncClocksFragment.refreshMenuItems(fragment);
    }

    public void onEventMainThread(ConnectionClosed connectionClosed) {
        Logger2.debug(SyncClocksFragment.getLogTag(), "#onEvent : " + connectionClosed);
        SyncClocksFragment.refreshMenuItems(fragment);
    }

    public void onEventMainThread(SyncClocksCompletedEvent event) {
        Logger2.debug(SyncClocksFragment.getLogTag(), "#onEvent : " + event);
        // offsetMillis is boxed through Long.valueOf, while errorMillis is passed as it is.
        SyncClocksFragment.updateDeltaOf(fragment, Long.valueOf(event.offset.offsetMillis), event.offset.errorMillis);
    }
}
