/*
 * Base class for the app's screens, tying each activity to the timing service, the permission flow
 * and the shared application objects. onCreate binds to WTServiceImpl, and WTServiceConnection
 * fills the service field once the binding completes. A PermissionEventSubscriber is on the
 * default EventBus from onStart to onStop, so the two request events posted in onResume reach it.
 * Permission answers come back through onRequestPermissionsResult and are republished as state
 * events, or for code 5 start the network request. Subclasses supply refreshUi, isSessionActive
 * and getSettingsIntent, and may override getLaneInfo to name their log uploads.
 */
package au.com.pribetia.obfuscated;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import au.com.pribetia.wirelesstiming.connection.ConnectionFragment;
import au.com.pribetia.wirelesstiming.dialog.ExitConfirmationDialog;
import au.com.pribetia.wirelesstiming.service.WTServiceImpl;
import au.com.pribetia.wirelesstiming.syncclocks.SyncClocksFragment;

import de.greenrobot.event.EventBus;

import java.io.File;

public abstract class BaseActivity extends AppCompatActivity {
  /**
   * Package-private, so PermissionEventSubscriber and WTServiceConnection log under the same tag.
   */
  static final String TAG = "WT." + BaseActivity.class.getSimpleName();
  /**
   * One connection per activity; the same instance must be handed to unbindService in onDestroy,
   * or the unbind fails.
   */
  private final ServiceConnection serviceConnection = new WTServiceConnection(this);
  /**
   * A separate object is registered on the bus rather than the activity, so only its
   * onEventMainThread methods receive events.
   */
  private final Object eventSubscriber = new PermissionEventSubscriber(this);
  private DialogFragmentHelper fragmentHelper;
  /**
   * Null until onServiceConnected runs and again after a disconnect or unbind; every reader must
   * check for null, as sendLogs does.
   */
  WTServiceClient service;
  /**
   * Read by PermissionEventSubscriber. It is created here in onCreate, before onStart registers
   * the subscriber and onResume posts the events that read it.
   */
  AppSettings settings;
  /**
   * Non-null once requestTargetNetworks has asked for a network. It stops a second request and is
   * unregistered and cleared in onDestroy.
   */
  private ConnectivityManager.NetworkCallback networkCallback;

  public BaseActivity() {
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger2.debug(TAG, "#onCreate - start");
    // Binding is asynchronous, so service stays null for at least the rest of this method.
    this.bindWTService();
    FragmentManager fragmentManager = this.getFragmentManager();
    this.fragmentHelper = new DialogFragmentHelper(fragmentManager);
    this.settings = new AppSettings(this.getApplicationContext());
    ((ConnectivityManager)this.getSystemService("connectivity")).setNetworkPreference(ConnectivityManager.TYPE_WIFI);
    Logger2.debug(TAG, "#onCreate - finish");
  }

  public void onStart() {
    Logger2.debug(TAG, "#onStart");
    super.onStart();
    // Must come before the posts in onResume, which runs after onStart, or those events would find
    // no subscriber.
    EventBus.getDefault().register(this.eventSubscriber);
  }

  protected void onRestart() {
    Logger2.debug(TAG, "#onRestart connectedToWebSocket=" + this.getMessageSender().isConnected());
    super.onRestart();
  }

  protected void onResume() {
    Logger2.debug(TAG, "#onResume");
    super.onResume();
    // Runs on every resume and again whenever the window regains focus.
    this.refreshUi();
    // Together these let the screen show over the lock screen, switch the display on and keep it
    // on while this activity is in front.
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Posted on each resume, so the checks repeat whenever the activity returns. The subscriber
    // asks only when a permission is missing.
    EventBus.getDefault().post(new RequestRecordAudioPermissionEvent());
    EventBus.getDefault().post(new RequestChangeNetworkStatePermissionEvent());
  }

  protected void onPause() {
    Logger2.debug(TAG, "#onPause");
    super.onPause();
  }

  public void onStop() {
    Logger2.debug(TAG, "#onStop");
    EventBus.getDefault().unregister(this.eventSubscriber);
    super.onStop();
  }

  public void onDestroy() {
    Logger2.debug(TAG, "#onDestroy");
    // Releases the binding made in onCreate, since the activity is going away.
    this.unbindWTService();
    // The callback is set only when requestTargetNetworks actually requested a network, so it is
    // unregistered only in that case.
    if (this.networkCallback != null) {
      ((ConnectivityManager)this.getSystemService("connectivity")).unregisterNetworkCallback(this.networkCallback);
      this.networkCallback = null;
    }

    super.onDestroy();
  }

  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    Logger2.debug(TAG, "onWindowFocusChanged hasFocus=" + hasFocus);
    if (hasFocus) {
      this.refreshUi();
    }

  }

  public boolean onCreateOptionsMenu(Menu menu) {
    Logger2.debug(TAG, "#onCreateOptionsMenu");
    MenuInflater menuInflater = this.getMenuInflater();
    menuInflater.inflate(MenuIds.main_menu, menu);
    return true;
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The up button and the exit item both show the same ExitConfirmationDialog under the tag
    // "alert_dialog". Send logs returns the superclass result rather than true.
    if (id == android.R.id.home) {
      this.showDialog(new ExitConfirmationDialog(), "alert_dialog");
      return true;
    } else if (id == ViewIds.settings_item) {
      Intent intent = this.getSettingsIntent();
      this.startActivity(intent);
      return true;
    } else if (id == ViewIds.send_logs_item) {
      this.sendLogs();
      return super.onOptionsItemSelected(item);
    } else if (id == ViewIds.about_item) {
      this.showDialog(new AboutDialogFragment(), "about_dialog");
      return true;
    } else if (id == ViewIds.exit_item) {
      this.showDialog(new ExitConfirmationDialog(), "alert_dialog");
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Headset hook presses are consumed without action.
    if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
      this.showDialog(new ExitConfirmationDialog(), "alert_dialog");
      return true;
    } else {
      Logger2.debug(TAG, "onKeyDown keyCode=" + keyCode + " event=" + event);
      return super.onKeyDown(keyCode, event);
    }
  }

  /**
   * Long presses of the headset hook are consumed as well, matching onKeyDown.
   */
  public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
      return true;
    } else {
      Logger2.debug(TAG, "onKeyLongPress keyCode=" + keyCode + " event=" + event);
      return super.onKeyLongPress(keyCode, event);
    }
  }

  /**
   * Code 1 matches the RECORD_AUDIO request made by PermissionEventSubscriber, and code 5 the
   * CHANGE_NETWORK_STATE one. Codes 1 to 3 are republished as state events. Code 5 posts nothing,
   * so a denial there is silent. Any other code goes to the superclass.
   */
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    boolean permissionsGranted = this.allGranted(grantResults);
    switch(requestCode) {
      case 1:
        EventBus.getDefault().post(new RecordAudioPermissionState(permissionsGranted));
        break;
      case 2:
        EventBus.getDefault().post(new ReadWriteExternalPermissionState(permissionsGranted));
        break;
      case 3:
        EventBus.getDefault().post(new CoarseLocationPermissionState(permissionsGranted));
        break;
      case 5:
        // For example, grantResults {PERMISSION_GRANTED} starts the network request; an empty
        // array or any denial does nothing.
        if (permissionsGranted) {
          this.requestTargetNetworks();
        }

        return;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

  }

  /**
   * On API 19 and above, queued clicks and other input on the content view are dropped, so they
   * are not delivered after the state has been saved.
   */
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (Build.VERSION.SDK_INT >= 19) {
      View rootView = this.findViewById(android.R.id.content);
      if (rootView != null) {
        rootView.cancelPendingInputEvents();
      }
    }

  }

  private boolean allGranted(int[] grantResults) {
    // An empty result array carries no answer and counts as not granted. Otherwise a single denied
    // entry fails the whole request.
    if (grantResults.length == 0) {
      return false;
    } else {
      for(int result : grantResults) {
        // Only PERMISSION_DENIED fails the check, so {GRANTED, DENIED} gives false and {GRANTED}
        // gives true.
        if (result == PackageManager.PERMISSION_DENIED) {
          return false;
        }
      }

      return true;
    }
  }

  /**
   * Called from onResume and whenever the window gains focus.
   */
  public abstract void refreshUi();

  public abstract boolean isSessionActive();

  /**
   * Started when the settings menu item is chosen.
   */
  public abstract Intent getSettingsIntent();

  /**
   * Returning null here means sendLogs leaves the lane and colour out of the uploaded file name.
   */
  public TimeKeeper getLaneInfo() {
    return null;
  }

  /**
   * Lookups go by tag, so they return null until a transaction adding the fragment under that tag
   * has run.
   */
  protected final ConnectionFragment getConnectionFragment() {
    return (ConnectionFragment)this.getFragmentManager().findFragmentByTag("connection_tag");
  }

  protected final SyncClocksFragment getSyncClocksFragment() {
    return (SyncClocksFragment)this.getFragmentManager().findFragmentByTag("sync_clocks_tag");
  }

  /**
   * Adds the fragment only when none is found under its tag, so repeat calls after a commit add no
   * duplicate. The caller owns the transaction and must commit it.
   */
  protected final void addSyncClocksFragment(FragmentTransaction fragmentTransaction, int containerId) {
    SyncClocksFragment fragment = this.getSyncClocksFragment();
    if (fragment == null) {
      fragment = SyncClocksFragment.newInstance();
      fragmentTransaction.add(containerId, fragment, "sync_clocks_tag");
    }

  }

  /**
   * Does nothing when no fragment is found under the tag.
   */
  protected final void removeSyncClocksFragment(FragmentTransaction fragmentTransaction) {
    SyncClocksFragment fragment = this.getSyncClocksFragment();
    if (fragment != null) {
      fragmentTransaction.remove(fragment);
    }

  }

  /**
   * Same rule as addSyncClocksFragment: add only when the tag finds nothing, and the caller
   * commits.
   */
  protected final void addConnectionFragment(FragmentTransaction ft, int containerId) {
    ConnectionFragment connectionFragment = this.getConnectionFragment();
    if (connectionFragment == null) {
      connectionFragment = ConnectionFragment.newInstance();
      ft.add(containerId, connectionFragment, "connection_tag");
    }

  }

  /**
   * Does nothing when no connection fragment is found under its tag.
   */
  protected final void removeConnectionFragment(FragmentTransaction ft) {
    ConnectionFragment connectionFragment = this.getConnectionFragment();
    if (connectionFragment != null) {
      ft.remove(connectionFragment);
    }

  }

  /**
   * Relies on the application object being a BaseApplication; the cast in getWTApplication throws
   * otherwise.
   */
  protected final WebSocketManager getMessageSender() {
    return this.getWTApplication().getMessageSender();
  }

  private BaseApplication getWTApplication() {
    return (BaseApplication)this.getApplication();
  }

  protected final RaceInfoStore getRaceInfoStore() {
    return this.getWTApplication().getRaceInfoStore();
  }

  /**
   * fragmentHelper is set in onCreate, so dialogs can only be shown after that.
   */
  protected final void showDialog(DialogFragment fragment, String tag) {
    this.fragmentHelper.showDialogFragment(this, fragment, tag);
  }

  /**
   * With no connected service, as with no Recorder location, it only toasts that there is nowhere
   * to send.
   */
  protected final void sendLogs() {
    File logDirectory = Logger2.getLogDirectory(this);
    String recorderUrl = this.getService() == null ? null : this.getService().getRecorderUrl();
    if (recorderUrl == null) {
      Toast.makeText(this, ResourceIds.noLogPathMessage, Toast.LENGTH_SHORT).show();
    } else {
      // A Recorder URL of S gives the upload address S/sendlogs. The file name is, for example,
      // "Screen-Lane-3-RED-42" for class Screen, lane 3, colour RED and client id 42.
      String reportUrl = recorderUrl + "/sendlogs";
      StringBuilder fileName = new StringBuilder();
      fileName.append(this.getClass().getSimpleName());
      TimeKeeper laneInfo = this.getLaneInfo();
      if (laneInfo != null) {
        fileName.append("-Lane-").append(laneInfo.lane).append("-").append(laneInfo.timeKeeperColour);
      }

      // The client id is appended even when there is no lane information, giving for example
      // "Screen-42".
      fileName.append("-").append(this.getMessageSender().getClientId());
      new SendLogsTask(this, reportUrl, fileName.toString(), logDirectory).execute();
    }

  }

  /**
   * May return null before the service connects or after it disconnects.
   */
  protected final WTServiceClient getService() {
    return this.service;
  }

  /**
   * BIND_AUTO_CREATE has the system create the service when it is not already running.
   */
  private void bindWTService() {
    Intent intent = new Intent(this.getApplication(), WTServiceImpl.class);
    this.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
  }

  private void unbindWTService() {
    // The binding made in onCreate is released whether or not the service is connected now.
    this.unbindService(this.serviceConnection);
    // Cleared here because unbinding does not call onServiceDisconnected, which would otherwise be
    // the only place it is reset.
    this.service = null;

  }

  /**
   * Only API 21 and above. The request matches a network with Wi-Fi or Ethernet transport. It is
   * reached from the subscriber when the permission is already held, or after a grant for code 5.
   * The networkCallback check makes later calls only log.
   */
  void requestTargetNetworks() {
    if (Build.VERSION.SDK_INT >= 21) {
      Logger2.debug(TAG, "#requestTargetNetworks networkCallback=" + this.networkCallback);
      if (this.networkCallback == null) {
        this.networkCallback = new NetworkChangeCallback();
        NetworkRequest request = (new NetworkRequest.Builder()).addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET).build();
        ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService("connectivity");
        connectivityManager.requestNetwork(request, this.networkCallback);
      }
    }

  }
}
