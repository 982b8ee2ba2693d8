/*
 * Shows the state of the link to the recorder, drives the connect and disconnect menu entries, and
 * raises dialogs or toasts for searching, connecting, location errors and failed sends. onAttach
 * reads settings, the session flag and the connectivity service. onCreateView keeps the status
 * label and its string array. onStart and onStop register and unregister the bus listener.
 * onResume refreshes the menu and status, then posts a task that connects to the recorder. The
 * listener and the posted tasks call back in through the static accessors, which forward to
 * private methods or read and write the versions, settings, handler and toast time. While a race
 * is started, error and no-network popups become short toasts.
 */
package au.com.pribetia.wirelesstiming.connection;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import au.com.pribetia.obfuscated.ApkUpdater;
import au.com.pribetia.obfuscated.AppSettings;
import au.com.pribetia.obfuscated.BaseActivity;
import au.com.pribetia.obfuscated.BaseFragment;
import au.com.pribetia.obfuscated.ConnectionError;
import au.com.pribetia.obfuscated.ConnectionEventListener;
import au.com.pribetia.obfuscated.ConnectionStatus;
import au.com.pribetia.obfuscated.ConnectToRecorderTask;
import au.com.pribetia.obfuscated.DialogResultCallback;
import au.com.pribetia.obfuscated.Logger2;
import au.com.pribetia.obfuscated.RaceState;
import au.com.pribetia.obfuscated.VersionInfo;
import au.com.pribetia.wirelesstiming.dialog.AlertDialogFragment;
import au.com.pribetia.wirelesstiming.timekeeper.R;

import de.greenrobot.event.EventBus;

public final class ConnectionFragment extends BaseFragment implements DialogResultCallback {

  private static final String logTag = "WT." + ConnectionFragment.class.getSimpleName();

  /**
   * Starts at zero and is read and written only through the static accessors.
   */
  private long nextErrorToastTime = 0;

  private TextView connectionStateView;

  /**
   * Indexed by ConnectionStatus ordinal in updateConnectionState, so the array resource needs one
   * entry per status, in enum order.
   */
  private String[] stateStrings;

  /**
   * These stay null until onCreateOptionsMenu runs. updateMenuItems checks connectItem to tell
   * whether the menu exists yet.
   */
  private MenuItem connectItem, mainDisconnectItem, dropDownConnectItem, dropDownDisconnectItem;

  /**
   * The last location error that was handled. It is used to keep an open dialog for the same error
   * and to replace the dialog when the error changes.
   */
  private ConnectionError lastError;

  /**
   * Copied from the host activity in onAttach and not assigned anywhere else.
   */
  private boolean sessionActive;

  private AppSettings settings;

  private VersionInfo clientVersion;

  private VersionInfo recorderVersion;

  private ConnectivityManager connectivityManager;

  /**
   * Created on the thread that builds the fragment, so runnables posted to it run on that thread's
   * looper.
   */
  private final Handler handler = new Handler();

  /**
   * A single listener instance, so the register call in onStart and the unregister call in onStop
   * pair up.
   */
  private final Object eventSubscriber = new ConnectionEventListener( this );

  // Accessors used by the event listener and the posted tasks.
  public static long setNextErrorToastTime( ConnectionFragment fragment, long time ) {
    fragment.nextErrorToastTime = time;
    return time;
  }

  public static VersionInfo getRecorderVersion( ConnectionFragment fragment ) {
    return fragment.recorderVersion;
  }

  public static VersionInfo setClientVersion( ConnectionFragment fragment, VersionInfo version ) {
    fragment.clientVersion = version;
    return version;
  }

  public static void showMessageDialogFor( ConnectionFragment fragment, int titleResourceId, String messageString ) {
    fragment.showMessageDialog( titleResourceId, messageString );
  }

  public static void updateConnectionStateFor( ConnectionFragment fragment, ConnectionStatus status ) {
    fragment.updateConnectionState( status );
  }

  public static void onErrorLocatingRecorderFor( ConnectionFragment fragment, ConnectionError error, boolean manualLocate, String message ) {
    fragment.onErrorLocatingRecorder( error, manualLocate, message );
  }

  public static VersionInfo getClientVersion( ConnectionFragment fragment ) {
    return fragment.clientVersion;
  }

  public static VersionInfo setRecorderVersion( ConnectionFragment fragment, VersionInfo version ) {
    fragment.recorderVersion = version;
    return version;
  }

  public static String getLogTag() {
    return logTag;
  }

  public static void updateMenuItemsFor( ConnectionFragment fragment ) {
    fragment.updateMenuItems();
  }

  public static AppSettings getSettings( ConnectionFragment fragment ) {
    return fragment.settings;
  }

  public static Handler getHandler( ConnectionFragment fragment ) {
    return fragment.handler;
  }

  public static void showSearchDialogFor( ConnectionFragment fragment ) {
    fragment.showSearchDialog();
  }

  public static void showConnectingDialogFor( ConnectionFragment fragment ) {
    fragment.showConnectingDialog();
  }

  public static void dismissConnectingDialogFor( ConnectionFragment fragment ) {
    fragment.dismissConnectingDialog();
  }

  public static boolean hasNoNetwork( ConnectionFragment fragment ) {
    return fragment.isNoNetwork();
  }

  public static void showNoNetworkDialogFor( ConnectionFragment fragment ) {
    fragment.showNoNetworkDialog();
  }

  public static long getNextErrorToastTime( ConnectionFragment fragment ) {
    return fragment.nextErrorToastTime;
  }

  public static boolean isSessionActive( ConnectionFragment fragment ) {
    return fragment.sessionActive;
  }

  public static void downloadApkFor( ConnectionFragment fragment ) {
    fragment.downloadApk();
  }

  // Dialog ids: 1 = recorder locator, 2 = client upgrade, 3 = reconnect after max attempts.
  @Override
  public void onPositiveResult( int dialogId ) {
    // Only ids 2 and 3 take action. Id 2 downloads the update. Id 3 disconnects the service and
    // then connects it again. Id 1 only logs.
    if ( dialogId == 1 ) {
      Logger2.debug( logTag, "#onPositiveButton user wants to hide the RecorderLocator dialog" );
    } else if ( dialogId == 2 ) {
      downloadApk();
      Logger2.debug( logTag, "#onPositiveButton user wants to upgrade client" );
    } else if ( dialogId == 3 ) {
      Logger2.debug( logTag, "#onPositiveButton user wants to reconnect after maxAttemptsExceeded" );
      getService().disconnect();
      getService().connect();
    }
  }

  @Override
  public void onNegativeResult( int dialogId ) {
    // Negative answers only log, and no state changes.
    if ( dialogId == 2 ) {
      Logger2.debug( logTag, "#onNegativeButton user DOESN'T want to upgrade client" );
    } else if ( dialogId == 3 ) {
      Logger2.debug( logTag, "#onNegativeButton user doesn't want to reconnect after maxAttemptsExceeded" );
    }
  }

  public static ConnectionFragment newInstance() {
    return new ConnectionFragment();
  }

  @Override
  public void onAttach( Activity activity ) {
    Logger2.debug( logTag, "#onAttach Frag=" + this + " Activity=" + getActivity() );

    super.onAttach( activity );

    this.settings = new AppSettings( getAppContext() );
    // Assumes the host is a BaseActivity. Any other activity causes a ClassCastException here.
    sessionActive = ( (BaseActivity) activity ).isSessionActive();

    // Taken from the application context, so the stored manager does not refer to this activity.
    connectivityManager = (ConnectivityManager) activity.getApplicationContext().getSystemService( Context.CONNECTIVITY_SERVICE );
  }

  @Override
  public void onCreate( Bundle savedInstanceState ) {
    Logger2.debug( logTag, "#onCreate Frag=" + System.identityHashCode( this ) + " Activity=" + System.identityHashCode( getActivity() ) );

    super.onCreate( savedInstanceState );
    // Without this, onCreateOptionsMenu would not be called for this fragment.
    setHasOptionsMenu( true );
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup parent, Bundle savedState ) {
    Logger2.debug( logTag, "#onCreateView Frag=" + System.identityHashCode( this ) + " instanceState=" + savedState + " Activity=" + System.identityHashCode( getActivity() ) );
    super.onCreateView( inflater, parent, savedState );

    View view = inflater.inflate( R.layout.connection_fragment, parent, false );
    connectionStateView = (TextView) view.findViewById( R.id.connection_state );
    stateStrings = getResources().getStringArray( R.array.state_strings );
    return view;
  }

  @Override
  public void onActivityCreated( Bundle savedState ) {
    super.onActivityCreated( savedState );
    if ( getMessageSender().isConnected() ) {
      Logger2.debug( logTag, "#onActivityCreated - connected to Recorder. Frag=" + System.identityHashCode( this ) + " Activity=" + System.identityHashCode( getActivity() ) );
    } else {
      Logger2.debug( logTag, "#onActivityCreated - not connected to Recorder. Frag=" + System.identityHashCode( this ) + " Activity=" + System.identityHashCode( getActivity() ) );
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    Logger2.debug( logTag, "#onStart Frag=" + System.identityHashCode( this ) + " Activity=" + System.identityHashCode( getActivity() ) + " connectedToWebSocket=" + getMessageSender().isConnected() );
    EventBus.getDefault().register( eventSubscriber );
  }

  @Override
  public void onResume() {
    super.onResume();
    // Called on every resume because the connection may have changed while the fragment was
    // paused.
    updateMenuItems();

    // The status label is chosen in priority order: connected, then searching, then connecting. If
    // none of these holds, the label keeps its previous text.
    if ( getMessageSender().isConnected() ) {
      updateConnectionState( ConnectionStatus.Connected );
    } else if ( isLocating() ) {
      updateConnectionState( ConnectionStatus.Searching );
    } else if ( isConnecting() ) {
      updateConnectionState( ConnectionStatus.Connecting );
    }

    // The connect attempt is handed to a posted task rather than run inline here.
    connectToRecorderWhenServiceAvailable();

    Logger2.debug( logTag, "#onResume Frag=" + System.identityHashCode( this ) + " Activity=" + System.identityHashCode( getActivity() ) + " connectedToWebSocket=" + getMessageSender().isConnected() );
  }

  @Override
  public void onPause() {
    Logger2.debug( logTag, "#onPause Frag=" + System.identityHashCode( this ) + " Activity=" + System.identityHashCode( getActivity() ) + " connectedToWebSocket=" + getMessageSender().isConnected() );
    super.onPause();
  }

  @Override
  public void onStop() {
    Logger2.debug( logTag, "#onStop Frag=" + System.identityHashCode( this ) + " Activity=" + System.identityHashCode( getActivity() ) + " connectedToWebSocket=" + getMessageSender().isConnected() );
    EventBus.getDefault().unregister( eventSubscriber );
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    Logger2.debug( logTag, "#onDestroyView Frag=" + System.identityHashCode( this ) + " Activity=" + System.identityHashCode( getActivity() ) + " connectedToWebSocket=" + getMessageSender().isConnected() );
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    Logger2.debug( logTag, "#onDestroy Frag=" + System.identityHashCode( this ) + " Activity=" + System.identityHashCode( getActivity() ) + " connectedToWebSocket=" + getMessageSender().isConnected() );
    super.onDestroy();
  }

  @Override
  public void onCreateOptionsMenu( Menu menu, MenuInflater menuInflater ) {
    super.onCreateOptionsMenu( menu, menuInflater );
    menuInflater.inflate( R.menu.connection_menu, menu );
    connectItem = menu.findItem( R.id.connect_item );
    mainDisconnectItem = menu.findItem( R.id.main_disconnect_item );
    dropDownConnectItem = menu.findItem( R.id.drop_down_connect_item );
    dropDownDisconnectItem = menu.findItem( R.id.drop_down_disconnect_item );
    // Syncs the new items with the current connection, because earlier calls found no menu and did
    // nothing.
    updateMenuItems();
  }

  @Override
  public boolean onOptionsItemSelected( MenuItem item ) {
    // Starts as true, so every connect and disconnect branch reports the click as handled. The
    // update item and unknown items return the superclass result instead.
    boolean consumed = true;
    int itemId = item.getItemId();
    if ( itemId == R.id.connect_item ) {
      Logger2.debug( logTag, "#onOptionsItemSelected - connect to Server" );
      getService().connect();
    } else if ( itemId == R.id.main_disconnect_item ) {
      // The main disconnect item is consumed but does nothing. Disconnecting happens only from the
      // drop-down entry.
      Logger2.debug( logTag, "#onOptionsItemSelected - ignoring MainActivity disconnect from Server" );
    } else if ( itemId == R.id.drop_down_connect_item ) {
      Logger2.debug( logTag, "#onOptionsItemSelected from DropDown - connect to Server" );
      getService().connect();
    } else if ( itemId == R.id.drop_down_disconnect_item ) {
      Logger2.debug( logTag, "#onOptionsItemSelected from DropDown - disconnect from Server" );
      getService().disconnect();
    } else if ( itemId == R.id.update_item ) {
      Logger2.debug( logTag, "#onOptionsItemSelected - update apk" );
      downloadApk();
      consumed = super.onOptionsItemSelected( item );
    } else {
      consumed = super.onOptionsItemSelected( item );
    }
    return consumed;
  }

  private void updateMenuItems() {
    // Connect and main disconnect are shown opposite to each other, and the drop-down items are
    // enabled opposite to each other. For example, connected=true hides connect, shows main
    // disconnect, disables drop-down connect and enables drop-down disconnect.
    if ( connectItem != null ) {
      boolean connected = getMessageSender().isConnected();
      Logger2.debug( logTag, "#updateMenuItems - connected = " + connected );
      connectItem.setVisible( !connected );
      mainDisconnectItem.setVisible( connected );
      dropDownConnectItem.setEnabled( !connected );
      dropDownDisconnectItem.setEnabled( connected );
    } else {
      Logger2.debug( logTag, "#updateMenuItems - no menuItems" );
    }
  }

  private synchronized void showSearchDialog() {
    // Closes any error dialog first, so the search dialog takes its place.
    dismissDialog( "error_locating_recorder_dialog" );
    Logger2.debug( logTag, "#showSearchDialog - creating new dialog" );
    AlertDialogFragment dialog = AlertDialogFragment.newInstance(getActivity(),
        R.string.error_dialog_title,
        R.string.looking_for_server,
        R.string.hide_message,
        this,
        1 );
    Logger2.debug( logTag, "#showSearchDialog dialog=" + dialog );
    showDialog( dialog, "locating_recorder_dialog" );
  }

  private void showNoNetworkDialog() {
    dismissDialog( "error_locating_recorder_dialog" );
    // No dialog is shown during a started race, only a toast.
    if ( !RaceState.Started.equals( getRaceInfoStore().getRaceInfo().raceState ) ) {
      AlertDialogFragment dialog = AlertDialogFragment.newInstance(getActivity(),
          R.string.no_network_dialog_title,
          R.string.no_network_message,
          R.string.hide_message,
          this,
          1 );
      showDialog( dialog, "locating_recorder_dialog" );
    } else {
      Toast.makeText( getActivity(), R.string.no_network_message, Toast.LENGTH_SHORT ).show();
    }
  }

  /**
   * Closes the search dialog and returns if already connected. Otherwise it marks the state
   * Disconnected and then shows the error. For example, two ioErrorAutoLocate reports in a row
   * show one dialog, and a later beaconCannotBeParsed closes it and opens a new one. During a
   * started race no dialog stays open, so every repeat shows another toast.
   */
  private synchronized void onErrorLocatingRecorder( ConnectionError error, boolean manualLocate, String message ) {
    dismissDialog( "locating_recorder_dialog" );
    if ( getMessageSender().isConnected() ) {
      return;
    }
    Logger2.debug( logTag, "#onErrorLocatingRecorder showing errorLocatingRecorder dialog : " +
        isFragmentShowing( "error_locating_recorder_dialog" ) );
    updateConnectionState( ConnectionStatus.Disconnected );

    // The same error is already on screen, so the open dialog is left alone. If the user has
    // hidden it, the same error shows again.
    if ( error.equals( lastError ) && isFragmentShowing( "error_locating_recorder_dialog" ) ) {
      return;
    }

    // A different error closes the old dialog so the new message replaces it.
    if ( !error.equals( lastError ) ) {
      dismissDialog( "error_locating_recorder_dialog" );
    }
    // Stored before the message is built, so the next call compares against this error.
    lastError = error;

    String errMessage = buildErrorMessage( error, manualLocate, message );

    if ( !RaceState.Started.equals( getRaceInfoStore().getRaceInfo().raceState ) ) {
      AlertDialogFragment dialog = AlertDialogFragment.newInstance(getActivity(),
          R.string.error_dialog_title,
          errMessage,
          R.string.hide_message,
          this,
          1 );
      showDialog( dialog, "error_locating_recorder_dialog" );
    } else {
      Toast.makeText( getActivity(), errMessage, Toast.LENGTH_SHORT ).show();
    }
  }

  /**
   * Turns each error kind into a localized message. The listener and beacon cases name auto or
   * manual location, the beacon case also gives the configured beacon port, and the manual IO case
   * gives the configured recorder host and port. Any other kind gets the generic text.
   */
  private String buildErrorMessage( ConnectionError error, boolean manualLocate, String message ) {
    String errMessage;
    switch ( error ) {
      case listenerCannotBeStarted:
        String locationType = getString( manualLocate ? R.string.manual_locate : R.string.auto_locate );
        errMessage = getString( R.string.listener_cannot_be_run_error_template, locationType, message );
        break;
      case beaconCannotBeParsed:
        int port = AppSettings.getBeaconPort( PreferenceManager.getDefaultSharedPreferences( getActivity() ) );
        // locationType was declared in the previous case. Switch cases share one scope, so it is
        // only assigned here.
        locationType = getString( manualLocate ? R.string.manual_locate : R.string.auto_locate );
        errMessage = getString( R.string.beacon_cant_be_parsed_error_template, locationType, port );
        break;
      case ioErrorAutoLocate:
        errMessage = getString( R.string.no_network_message );
        break;
      case ioErrorManualLocate:
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( getActivity() );
        errMessage = getString( R.string.io_error_manuallocate_message, AppSettings.getRecorderHost( preferences ), AppSettings.getRecorderPort( preferences ) );
        break;
      default:
        errMessage = getString( R.string.unknown_error_message );
        break;
    }
    return errMessage;
  }

  private void showConnectingDialog() {
    Logger2.debug( logTag, "#showConnectingToRecorderDialog" );
    AlertDialogFragment dialog = AlertDialogFragment.newInstance(getActivity(),
        R.string.connecting_dialog_title,
        R.string.connecting_to_server_message );
    showDialog( dialog, "connecting_to_recorder_dialog" );
  }

  private void dismissConnectingDialog() {
    Logger2.debug( logTag, "#dismissConnectingToRecorderDialog" );
    dismissDialog( "connecting_to_recorder_dialog" );
  }

  /**
   * Builds the download URL from the recorder URL, then "/apps/", then the last dot-separated part
   * of the package name plus ".apk". For example, package a.b.timekeeper with recorder URL R gives
   * R/apps/timekeeper.apk.
   */
  private void downloadApk() {
    String recorderUrl = getService().getRecorderUrl();
    Logger2.debug( logTag, "#downloadApk recorderUrl=" + recorderUrl );
    // Without a recorder URL there is nothing to download from, so only a toast is shown.
    if ( recorderUrl == null ) {
      Toast.makeText( getActivity(), R.string.no_recorder_available, Toast.LENGTH_SHORT ).show();
    } else {
      String appName = getAppContext().getPackageName();
      // If the package name has no dot, lastIndexOf returns -1 and the whole name is used.
      String apkName = appName.substring( appName.lastIndexOf( '.' ) + 1 ) + ".apk";
      String url = recorderUrl + "/apps/" + apkName;
      Logger2.debug( logTag, "#downloadApk downloading apk=" + apkName + " from " + url );
      ApkUpdater updater = new ApkUpdater( getActivity(), url );
      updater.startDownload();
      Logger2.debug( logTag, "#downloadApk downloading" );
    }
  }

  private void showMessageDialog( int titleResourceId, String messageString ) {
    // Uses dialog id 3, so OK triggers a reconnect in onPositiveResult. After the dialog is
    // queued, a CANT_SEND_MESSAGE action is posted.
    showDialog( AlertDialogFragment.newInstance(getActivity(),
        titleResourceId,
        messageString,
        R.string.ok,
        R.string.cancel,
        this,
        3 ),
        "alert_dialog" );
    postAction( "CANT_SEND_MESSAGE" );
  }

  private void connectToRecorderWhenServiceAvailable() {
    // Hands a new ConnectToRecorderTask to the base class's delayed posting instead of connecting
    // here.
    postDelayedRunnable( new ConnectToRecorderTask( this ) );
  }

  private void updateConnectionState( ConnectionStatus status ) {
    // The ordinal indexes stateStrings. A status past the array's end throws
    // ArrayIndexOutOfBoundsException, and a call before onCreateView finds a null array.
    String stateString = stateStrings[status.ordinal()];
    Logger2.debug( logTag, "#updateConnectionState state=" + status + " stateString=" + stateString );
    connectionStateView.setText( stateString );
  }

  private boolean isLocating() {
    // A missing service counts as not locating, so onResume can run before the service exists.
    if ( getService() == null ) {
      return false;
    } else {
      return getService().isLocating();
    }
  }

  private boolean isConnecting() {
    // As with isLocating, a missing service counts as not connecting.
    if ( getService() == null ) {
      return false;
    } else {
      return getService().isConnecting();
    }
  }

  private boolean isNoNetwork() {
    // Only a null active network counts as no network. Any active network, even one without
    // internet access, counts as present.
    return ( connectivityManager.getActiveNetworkInfo() == null );
  }
}
