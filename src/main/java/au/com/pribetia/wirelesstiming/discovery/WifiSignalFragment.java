/*
 * Shows the Wi-Fi signal in a TextView inflated from the wifi_signal layout. A
 * WifiSignalEventHandler built with this fragment is registered on the default EventBus in onStart
 * and unregistered in onStop. Events therefore reach it only between those calls. The static
 * getSignalText gives outside code the TextView.
 */
package au.com.pribetia.wirelesstiming.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.pribetia.obfuscated.BaseFragment;
import au.com.pribetia.obfuscated.Logger2;
import au.com.pribetia.obfuscated.WifiSignalEventHandler;
import au.com.pribetia.wirelesstiming.timekeeper.R;

import de.greenrobot.event.EventBus;

/**
 * Shows the current Wifi signal.
 */
public final class WifiSignalFragment extends BaseFragment {
    private static final String logTag = "WT." + WifiSignalFragment.class.getSimpleName();
    private TextView signalText;
    /**
     * One subscriber object is made per fragment instance and kept for its whole life, so the same
     * object that was registered is the one unregistered.
     */
    private Object subscriber = new WifiSignalEventHandler(this);

    /**
     * Returns null until onCreateView has run for that fragment.
     */
    public static TextView getSignalText(WifiSignalFragment wifiSignalFragment) {
        return wifiSignalFragment.signalText;
    }

    public static String getLogTag() {
        return logTag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.debug(logTag, "#onCreate");
        super.onCreate(savedInstanceState);
        // Turns on this fragment's part in the activity's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.debug(logTag, "#onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // framework adds the view itself.
        View view = inflater.inflate(R.layout.wifi_signal, container, false);

        signalText = (TextView) view.findViewById(R.id.signalText);

        return view;
    }

    @Override
    public void onStart() {
        Logger2.debug(logTag, "#onStart" + System.identityHashCode(this));
        super.onStart();
        // Registering here and unregistering in onStop keeps one registration per start/stop
        // cycle.
        EventBus.getDefault().register(subscriber);
    }

    @Override
    public void onStop() {
        Logger2.debug(logTag, "#onStop" + System.identityHashCode(this));
        // Unregistering before super.onStop stops events from reaching the handler once the
        // fragment is stopping.
        EventBus.getDefault().unregister(subscriber);
        super.onStop();
    }

}
