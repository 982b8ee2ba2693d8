/*
 * Shows or hides a headset indicator label and keeps it linked to headset plug broadcasts and bus
 * events while the fragment is started. onCreateView inflates the layout and keeps the label.
 * onStart registers the event subscriber, sets the label's visibility from the audio jack setting
 * and registers a receiver for headset plug intents. onStop removes both registrations. The
 * subscriber and the receiver each hold this fragment and read the label through the static
 * getter.
 */
package au.com.pribetia.wirelesstiming.audio;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.pribetia.obfuscated.AudioJackEventSubscriber;
import au.com.pribetia.obfuscated.AppSettings;
import au.com.pribetia.obfuscated.BaseFragment;
import au.com.pribetia.obfuscated.HeadsetIndicatorReceiver;
import au.com.pribetia.obfuscated.HeadsetPlugReceiver;
import au.com.pribetia.obfuscated.Logger2;
import au.com.pribetia.wirelesstiming.timekeeper.R;

import de.greenrobot.event.EventBus;

public final class AudioJackFragment extends BaseFragment {

  private static final String logTag = "WT." + AudioJackFragment.class.getSimpleName();

  private TextView headsetIndicator;

  /**
   * Built once per fragment, so the instance registered in onStart is the same one unregistered in
   * onStop.
   */
  private final Object eventSubscriber = new AudioJackEventSubscriber(this);

  private HeadsetPlugReceiver receiver;

  // Accessors used by the event subscriber and the headset receiver.
  public static TextView getHeadsetIndicator( AudioJackFragment fragment ) {
    return fragment.headsetIndicator;
  }

  public static String getLogTag() {
    return logTag;
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState ) {
    Logger2.debug( logTag, "#onCreateView" );

    super.onCreateView( inflater, parent, savedInstanceState );

    View view = inflater.inflate( R.layout.headset_indicator_fragment, parent, false );
    headsetIndicator = (TextView) view.findViewById( R.id.headset_indicator );
    return view;
  }

  @Override
  public void onStart() {
    Logger2.debug( logTag, "#onStart" + System.identityHashCode( this ) );
    super.onStart();
    EventBus.getDefault().register( eventSubscriber );

    // The setting is read again on every start, so a changed setting takes effect when the screen
    // comes back.
    boolean audioJackEnabled = new AppSettings( getAppContext() ).isAudioJackEnabled();
    headsetIndicator.setVisibility( audioJackEnabled ? View.VISIBLE : View.GONE );
    // A new receiver is made on each start and kept in the field, so onStop unregisters that same
    // instance.
    receiver = new HeadsetIndicatorReceiver( this );
    getActivity().registerReceiver( receiver, new IntentFilter( "android.intent.action.HEADSET_PLUG" ) );
  }

  @Override
  public void onStop() {
    Logger2.debug( logTag, "#onStop" + System.identityHashCode( this ) );
    EventBus.getDefault().unregister( eventSubscriber );
    getActivity().unregisterReceiver( receiver );
    super.onStop();
  }
}
