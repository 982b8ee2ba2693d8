/*
 * Shows the stored clock-sync offset in a text view, and offers an options menu whose items swap
 * with the message sender's connection state. A SyncClocksEventHandler built around this fragment
 * is registered on the default EventBus between onStart and onStop. It reaches the private refresh
 * and update methods through the static refreshMenuItems and updateDeltaOf wrappers. Choosing the
 * sync item posts a StartSyncClocksEvent when connected and otherwise shows a connection-required
 * alert. Updates that arrive before the menu or view exist are dropped by null checks rather than
 * queued.
 */
package au.com.pribetia.wirelesstiming.syncclocks;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import au.com.pribetia.obfuscated.BaseFragment;
import au.com.pribetia.obfuscated.Logger2;
import au.com.pribetia.obfuscated.StartSyncClocksEvent;
import au.com.pribetia.obfuscated.SyncClocksEventHandler;
import au.com.pribetia.obfuscated.SyncClocksOffset;
import au.com.pribetia.wirelesstiming.dialog.AlertDialogFragment;
import au.com.pribetia.wirelesstiming.timekeeper.R;

import de.greenrobot.event.EventBus;

public final class SyncClocksFragment extends BaseFragment {

    private static final String logTag = "WT." + SyncClocksFragment.class.getSimpleName();

    private MenuItem syncClocksMenuItem;
    private MenuItem notConnectedMenuItem;
    private TextView deltaText;

    /**
     * One subscriber per fragment, kept in a field so that the object registered in onStart is the
     * same one unregistered in onStop.
     */
    private Object eventSubscriber = new SyncClocksEventHandler(this);

    public SyncClocksFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SyncClocksFragment.
     */
    public static SyncClocksFragment newInstance() {
        return new SyncClocksFragment();
    }

    // Accessors used by the event handler.
    public static String getLogTag() {
        return logTag;
    }

    public static void refreshMenuItems(SyncClocksFragment fragment) {
        fragment.refreshMenuItems();
    }

    public static void updateDeltaOf(SyncClocksFragment fragment, Long delta, long errorMillis) {
        fragment.updateDelta(delta, errorMillis);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.debug(logTag, "#onCreate");
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu, so the menu fields stay null
        // and refreshMenuItems only logs.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerGroup, Bundle savedInstanceState) {
        Logger2.debug(logTag, "#onCreateView");
        super.onCreateView(inflater, containerGroup, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_sync_clocks, containerGroup, false);
        deltaText = (TextView) view.findViewById(R.id.deltaText);
        return view;
    }

    @Override
    public void onStart() {
        Logger2.debug(logTag, "#onStart" + System.identityHashCode(this));
        super.onStart();

        EventBus.getDefault().register(eventSubscriber);
        // Registration comes first, then the last stored offset is shown so the screen is filled
        // even if no new result arrives; a null offset leaves the text as laid out.
        final SyncClocksOffset syncClocksOffset = getRaceInfoStore().getSyncClocksOffset();
        if (syncClocksOffset != null) {
            showDelta(syncClocksOffset.offsetMillis);
        }
    }

    @Override
    public void onStop() {
        Logger2.debug(logTag, "#onStop" + System.identityHashCode(this));
        // Unregistering before super.onStop mirrors onStart, so the handler is not left subscribed
        // while stopped and the next onStart can register the same object again.
        EventBus.getDefault().unregister(eventSubscriber);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_sync_clocks, menu);
        syncClocksMenuItem = menu.findItem(R.id.connectButton);
        notConnectedMenuItem = menu.findItem(R.id.disconnectButton);
        // Visibility is set here as well because the menu can be built after onStart, when the
        // connection state may already have changed.
        refreshMenuItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.connectButton) {
            if (getMessageSender().isConnected()) {
                EventBus.getDefault().post(new StartSyncClocksEvent());
            } else {
                final String message =getResources().getString(R.string.connectionRequired);
                showDialog(AlertDialogFragment.newInstance(getActivity(), R.string.connectionAlertTitle, message),
                        "alert_dialog");
            }
            // The click is consumed in both branches; any other item falls through to the base
            // class.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshMenuItems() {
        // Both items are assigned together in onCreateOptionsMenu, so checking one of them is
        // enough to know the menu has been built.
        if (syncClocksMenuItem != null) {
            final boolean connected = getMessageSender().isConnected();
            Logger2.debug(logTag, "#updateMenuItems - connected=" + connected);
            // Exactly one of the two items is visible: sync clocks while connected, not connected
            // otherwise.
            syncClocksMenuItem.setVisible(connected);
            notConnectedMenuItem.setVisible(!connected);
        } else {
            Logger2.debug(logTag, "#updateMenuItems - no menuItems");
        }
    }

    private void updateDelta(final Long delta, long errorMillis) {
        // The error margin is not shown. A null delta means the run ended without a delta; a toast
        // at the top reports it.
        if (delta == null) {
            Logger2.warn(logTag, "#updateDelta - no delta at end of SyncClocks");
            Toast toast = Toast.makeText(getActivity(), R.string.noDeltaAtEnd, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        } else {
            showDelta(delta);
        }
    }

    private void showDelta(long delta) {
        // the view may not have been created yet
        if (deltaText != null) {
            // The delta goes in as a long format argument of the deltaFormat string, so an offset
            // of 120 fills that argument with 120.
            final String deltaString = getResources().getString(R.string.deltaFormat, delta);
            deltaText.setText(deltaString);
        }
    }
}
