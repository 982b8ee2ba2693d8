/*
 * Turns connection events from the event bus into changes on a connection fragment: status
 * updates, search and connecting dialogs, error dialogs and toasts, the upgrade offer and the
 * install of a downloaded update. Most handlers run on the main thread. They call static helpers
 * on ConnectionFragment that take the fragment, so they share its client and recorder versions,
 * settings, handler and toast timer. Dialogs are tracked by tag, so one event can dismiss what
 * another showed, as with the locating dialogs and "alert_dialog". Reconnects go back through the
 * fragment's service.
 */
package au.com.pribetia.obfuscated;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import au.com.pribetia.wirelesstiming.connection.ConnectionFragment;
import au.com.pribetia.wirelesstiming.dialog.AlertDialogFragment;
import au.com.pribetia.wirelesstiming.event.ClientConfigResponse;
import au.com.pribetia.wirelesstiming.event.CommsErrorMessage;
import au.com.pribetia.wirelesstiming.event.RaceMarshalled;
import au.com.pribetia.wirelesstiming.event.WTPing;
import au.com.pribetia.wirelesstiming.event.WTPong;
import au.com.pribetia.wirelesstiming.timekeeper.R;

import de.tavendo.autobahn.WebSocket;

import java.io.IOException;

import org.acra.ACRA;

public class ConnectionEventListener {
    final ConnectionFragment fragment;

    public ConnectionEventListener(ConnectionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A config response means a recorder answered, so both locating dialogs are closed before any
     * version check.
     */
    public void onEventMainThread(ClientConfigResponse response) {
        Logger2.debug(ConnectionFragment.getLogTag(), "#onEvent : " + response);
        fragment.dismissDialog("locating_recorder_dialog");
        fragment.dismissDialog("error_locating_recorder_dialog");
        // Once an upgrade has been offered, later responses skip the version check and the dialog
        // entirely.
        if (fragment.getService().isUpgradeOffered()) {
            Logger2.debug(ConnectionFragment.getLogTag(), "Skipping update check because user has previously ignored");
        } else {
            ConnectionFragment.setClientVersion(fragment, new VersionInfoLoader().load());
            // The recorder side of the comparison is the client version the recorder makes
            // available. When that is null, the recorder's own version code is used instead.
            ConnectionFragment.setRecorderVersion(fragment, new VersionInfo(response.availableClientVersion != null ? response.availableClientVersion : response.recorderVersionCode));
            int comparison = ConnectionFragment.getClientVersion(fragment).difference(ConnectionFragment.getRecorderVersion(fragment));
            Logger2.debug(ConnectionFragment.getLogTag(), "clientVersion=" +
                    ConnectionFragment.getClientVersion(fragment) + " versionAvailableAtRecorder=" +
                    ConnectionFragment.getRecorderVersion(fragment) + " clientInfo#compareTo(server)=" + comparison);
            AlertDialogFragment dialog;
            // A negative difference marks the upgrade as available and offered, refreshes the menu
            // and shows a dialog with the app label and both versions. The fragment is passed to
            // the dialog as its listener, along with the value 2.
            if (comparison < 0) {
                fragment.getService().setUpgradeAvailable(true);
                fragment.getService().setUpgradeOffered(true);
                ConnectionFragment.updateMenuItemsFor(fragment);
                Logger2.debug(ConnectionFragment.getLogTag(), "#showUpgradeDialog - creating new dialog");
                ApplicationInfo applicationInfo = fragment.getActivity().getApplicationInfo();
                CharSequence applicationName = fragment.getActivity().getPackageManager().getApplicationLabel(applicationInfo);
                String message = fragment.getString(R.string.upgradeMessage, applicationName, ConnectionFragment.getClientVersion(fragment).getString(), ConnectionFragment.getRecorderVersion(fragment).getString());
                dialog = AlertDialogFragment.newInstance(fragment.getActivity(), R.string.upgradeTitle, message, R.string.positiveButton, R.string.negativeButton, fragment, 2);
                Logger2.debug(ConnectionFragment.getLogTag(), "#showUpgradeDialog - displaying new dialog");
                fragment.showDialog(dialog, "upgrade_client");
                if (ConnectionFragment.getSettings(fragment).isTimeoutUpgradeDialogEnabled()) {
                    // With this setting on, the dialog is dismissed after 60000 ms (one minute),
                    // whether or not the user has answered.
                    ConnectionFragment.getHandler(fragment).postDelayed(() -> dialog.dismiss(), 60000L);
                }
            }
        }
    }

    /**
     * Runs on a background thread. A pong shows the recorder is reachable, so both locating
     * dialogs are closed.
     */
    public void onEventAsync(WTPong pong) {
        fragment.dismissDialog("locating_recorder_dialog");
        fragment.dismissDialog("error_locating_recorder_dialog");
    }

    public void onEventMainThread(StartedLocatingRecorder event) {
        Logger2.debug(ConnectionFragment.getLogTag(), "#onEvent : " + event);
        ConnectionFragment.updateConnectionStateFor(fragment, ConnectionStatus.Searching);
        // While a race is started, only the status changes. The search dialog is shown otherwise,
        // and a null race state counts as not started.
        if (!RaceState.Started.equals(fragment.getRaceInfoStore().getRaceInfo().raceState)) {
            ConnectionFragment.showSearchDialogFor(fragment);
        }
    }

    public void onEventMainThread(StoppedLocatingRecorder event) {
        Logger2.debug(ConnectionFragment.getLogTag(), "#onEvent : " + event);
        fragment.dismissDialog("locating_recorder_dialog");
        fragment.dismissDialog("error_locating_recorder_dialog");
    }

    public void onEventMainThread(FoundRecorder event) {
        Logger2.debug(ConnectionFragment.getLogTag(), "#onEvent : " + event);
        fragment.dismissDialog("locating_recorder_dialog");
        fragment.dismissDialog("error_locating_recorder_dialog");
    }

    public void onEventMainThread(ErrorLocatingRecorder event) {
        Logger2.debug(ConnectionFragment.getLogTag(), "#onEvent : " + event);
        // The error kind follows the auto-locate preference, read from the default shared
        // preferences when the event arrives.
        ConnectionError connectionError = AppSettings.isAutoLocateEnabled(PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()))
                ? ConnectionError.ioErrorAutoLocate : ConnectionError.ioErrorManualLocate;
        ConnectionFragment.onErrorLocatingRecorderFor(fragment, connectionError, event.multicast, null);
    }

    public void onEventMainThread(ListenerStartFailure event) {
        Logger2.debug(ConnectionFragment.getLogTag(), "#onEvent : " + event);
        // Only this error passes a reason through; the other locate errors pass null.
        ConnectionFragment.onErrorLocatingRecorderFor(fragment, ConnectionError.listenerCannotBeStarted, event.multicast, event.reason);
    }

    public void onEventMainThread(BeaconParseError event) {
        Logger2.debug(ConnectionFragment.getLogTag(), "#onEvent : " + event);
        AppSettings.isAutoLocateEnabled(PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()));
        ConnectionFragment.onErrorLocatingRecorderFor(fragment, ConnectionError.beaconCannotBeParsed, event.multicast, null);
    }

    public void onEventMainThread(ConnectingToRecorderEvent event) {
        Logger2.debug(ConnectionFragment.getLogTag(), "#onEvent : " + event);
        ConnectionFragment.updateConnectionStateFor(fragment, ConnectionStatus.Connecting);
        if (!RaceState.Started.equals(fragment.getRaceInfoStore().getRaceInfo().raceState)) {
            ConnectionFragment.showConnectingDialogFor(fragment);
        }
    }

    public void onEventMainThread(WebSocketOpened event) {
        Logger2.debug(ConnectionFragment.getLogTag(), "#onEvent : " + event);
        ConnectionFragment.updateMenuItemsFor(fragment);
        ConnectionFragment.updateConnectionStateFor(fragment, ConnectionStatus.Connected);
        ConnectionFragment.dismissConnectingDialogFor(fragment);
    }

    public void onEventMainThread(ConnectionClosed event) {
        Logger2.debug(ConnectionFragment.getLogTag(), "#onEvent : " + event);
        ConnectionFragment.updateMenuItemsFor(fragment);
        ConnectionFragment.updateConnectionStateFor(fragment, ConnectionStatus.Disconnected);
        ConnectionFragment.dismissConnectingDialogFor(fragment);
        // Only a failure to connect or a lost connection goes on to an error. Any other close code
        // stops after the menu, status and dialog updates.
        if (event.closeCode != WebSocket.ConnectionHandler.CLOSE_CANNOT_CONNECT && event.closeCode != WebSocket.ConnectionHandler.CLOSE_CONNECTION_LOST) {
            return;
        }
        // With no network, the no-network dialog is shown. Otherwise the error kind follows the
        // auto-locate setting, with multicast passed as false.
        if (ConnectionFragment.hasNoNetwork(fragment)) {
            ConnectionFragment.showNoNetworkDialogFor(fragment);
        } else {
            boolean autoLocate = AppSettings.isAutoLocateEnabled(PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()));
            ConnectionError connectionError;
            connectionError = autoLocate ? ConnectionError.ioErrorAutoLocate : ConnectionError.ioErrorManualLocate;
            ConnectionFragment.onErrorLocatingRecorderFor(fragment, connectionError, false, null);
        }
    }

    public void onEventMainThread(ConnectionErrorEvent event) {
        Logger2.debug(ConnectionFragment.getLogTag(), "#onEvent : " + event);
        ConnectionFragment.updateConnectionStateFor(fragment, ConnectionStatus.Disconnected);
        ConnectionFragment.dismissConnectingDialogFor(fragment);
        // Toasts are throttled: once one shows, further errors within 4000 ms update the status
        // but show nothing. For example, errors at 0, 1500 and 4100 ms show toasts at 0 and 4100
        // only, because the 1500 ms error fails the check against 4000.
        if (ConnectionFragment.getNextErrorToastTime(fragment) < System.currentTimeMillis()) {
            String message = fragment.getResources().getString(R.string.connectionFailedMessage, event.uri, event.message);
            Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
            ConnectionFragment.setNextErrorToastTime(fragment, System.currentTimeMillis() + 4_000L);
        }
    }

    public void onEventMainThread(MessageConversionError event) {
        int comparison;
        // With no client version loaded, the comparison is 0, which leads to the reporting branch
        // rather than a dialog.
        if (ConnectionFragment.getClientVersion(fragment) == null) {
            comparison = 0;
        } else {
            comparison = ConnectionFragment.getClientVersion(fragment).difference(ConnectionFragment.getRecorderVersion(fragment));
        }
        Logger2.debug(ConnectionFragment.getLogTag(), "messageConversionError : clientVersion=" + ConnectionFragment.getClientVersion(fragment) + " recorderVersion=" + ConnectionFragment.getRecorderVersion(fragment) + " clientInfo#compareTo(server)=" + comparison);
        AlertDialogFragment dialog;
        // A negative difference shows a conversion-error dialog, at most one at a time as checked
        // by tag. Otherwise the failure is logged and sent to ACRA as a silent IOException that
        // wraps the cause.
        if (comparison < 0) {
            if (!fragment.isFragmentShowing("message conversion error")) {
                Logger2.debug(ConnectionFragment.getLogTag(), "#show conversion error dialog - creating new dialog");
                ApplicationInfo applicationInfo = fragment.getActivity().getApplicationInfo();
                CharSequence applicationName = fragment.getActivity().getPackageManager().getApplicationLabel(applicationInfo);
                String message = fragment.getString(R.string.conversionErrorMessage, ConnectionFragment.getClientVersion(fragment).getString(), ConnectionFragment.getRecorderVersion(fragment).getString());
                dialog = AlertDialogFragment.newInstance(fragment.getActivity(), R.string.conversionErrorTitle, message, R.string.positiveButton, R.string.negativeButton, fragment, 2);
                Logger2.debug(ConnectionFragment.getLogTag(), "#show conversion error dialog - displaying new dialog");
                fragment.showDialog(dialog, "message conversion error");
                if (ConnectionFragment.getSettings(fragment).isTimeoutUpgradeDialogEnabled()) {
                    ConnectionFragment.getHandler(fragment).postDelayed(() -> dialog.dismiss(), 60000L);
                }
            }
        } else {
            Logger2.warning(ConnectionFragment.getLogTag(), "Could not convert message: " + event.unconvertedMessage, event.exception);
            ACRA.getErrorReporter().handleSilentException(new IOException("Could not convert : " + event.unconvertedMessage, event.exception));
        }
    }

    public void onEventMainThread(MaxAttemptsExceeded event) {
        Logger2.debug(ConnectionFragment.getLogTag(), "#onEvent : " + event);
        // Only a ping that ran out of attempts is acted on; other messages are only logged. In an
        // active session the user is asked what to do. Otherwise the service disconnects and then
        // connects again.
        if (event.message instanceof WTPing) {
            if (ConnectionFragment.isSessionActive(fragment)) {
                Logger2.debug(ConnectionFragment.getLogTag(), "#onMaxAttemptsExceeded - ask user if they want to reconnect");
                String message = fragment.getString(R.string.maxAttemptsMessage);
                ConnectionFragment.showMessageDialogFor(fragment, R.string.maxAttemptsTitle, message);
            } else {
                Logger2.debug(ConnectionFragment.getLogTag(), "#onMaxAttemptsExceeded - auto reconnecting");
                fragment.getService().disconnect();
                fragment.getService().connect();
            }
        }
    }

    public void onEventMainThread(CommsErrorMessage message) {
        Logger2.severe(ConnectionFragment.getLogTag(), "Error from server : " + message.error);
        // In an active session, the server error goes into a dialog tagged "alert_dialog", which a
        // later RaceMarshalled event dismisses. Otherwise it appears as a short toast.
        if (ConnectionFragment.isSessionActive(fragment)) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(fragment.getActivity(), R.string.serverErrorTitle, message.error);
            fragment.showDialog(dialog, "alert_dialog");
        } else {
            Toast.makeText(fragment.getActivity(), message.error, Toast.LENGTH_SHORT).show();
        }
    }

    public void onEventMainThread(RaceMarshalled marshalled) {
        Logger2.debug(ConnectionFragment.getLogTag(), "#onEvent : " + marshalled);
        fragment.dismissDialog("alert_dialog");
    }

    public void onEventMainThread(UpdateDownloadedEvent event) {
        Logger2.debug(ConnectionFragment.getLogTag(), "#onEvent : " + event);
        // From API 24, a file: URI given to another app throws, so the APK is shared through the
        // FileProvider authority with read permission granted to the installer. Older versions
        // pass the file URI directly and start the installer in a new task.
        if (Build.VERSION.SDK_INT >= 24) {
            String authority = fragment.getString(R.string.fileProviderAuthority);
            Uri uriForFile = FileProvider.getUriForFile(fragment.getAppContext(), authority, event.file);
            Logger2.debug(ConnectionFragment.getLogTag(), "Installing update using FileProvider URI : " + uriForFile);
            Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
            intent.setData(uriForFile);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fragment.startActivity(intent);
        } else {
            Uri uri = Uri.fromFile(event.file);
            Logger2.debug(ConnectionFragment.getLogTag(), "Installing update using file URI : " + uri);
            Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(intent);
        }
    }

    public void onEventMainThread(ReadWriteExternalPermissionState event) {
        Logger2.debug(ConnectionFragment.getLogTag(), "#onEvent : " + event);
        // The APK is downloaded only when the permission was granted; a denial does nothing.
        if (event.granted) {
            ConnectionFragment.downloadApkFor(fragment);
        }
    }
}
