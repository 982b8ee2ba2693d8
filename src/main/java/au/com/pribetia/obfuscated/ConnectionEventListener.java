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

import java.io.IOException;

import org.acra.ACRA;

public class ConnectionEventListener {
    final ConnectionFragment fragment;

    public ConnectionEventListener(ConnectionFragment fragment) {
        this.fragment = fragment;
    }

    public void onEventMainThread(ClientConfigResponse response) {
        Logger2.debug(ConnectionFragment.logTag(), "#onEvent : " + response);
        fragment.isDialogShown("locating_recorder_dialog");
        fragment.isDialogShown("error_locating_recorder_dialog");
        if (fragment.getService().isConnecting()) {
            Logger2.debug(ConnectionFragment.logTag(), "Skipping update check because user has previously ignored");
        } else {
            ConnectionFragment.setLocatorTask(fragment, new VersionInfoLoader().load());
            ConnectionFragment.setReconnectTask(fragment, new VersionInfo(response.availableClientVersion != null ? response.availableClientVersion : response.recorderVersionCode));
            int i = ConnectionFragment.getLocatorTask(fragment).difference(ConnectionFragment.getReconnectTask(fragment));
            Logger2.debug(ConnectionFragment.logTag(), "clientVersion=" +
                    ConnectionFragment.getLocatorTask(fragment) + " versionAvailableAtRecorder=" +
                    ConnectionFragment.getReconnectTask(fragment) + " clientInfo#compareTo(server)=" + i);
            AlertDialogFragment dialog;
            if (i < 0) {
                fragment.getService().setEnabled(true);
                fragment.getService().setConnected(true);
                ConnectionFragment.invokeUpdateMenuItems(fragment);
                Logger2.debug(ConnectionFragment.logTag(), "#showUpgradeDialog - creating new dialog");
                ApplicationInfo applicationInfo = fragment.getActivity().getApplicationInfo();
                CharSequence applicationName = fragment.getActivity().getPackageManager().getApplicationLabel(applicationInfo);
                String message = fragment.getString(string2.upgradeMessage, applicationName, ConnectionFragment.getLocatorTask(fragment).getString(), ConnectionFragment.getReconnectTask(fragment).getString());
                dialog = AlertDialogFragment.newInstance(fragment.getActivity(), string2.upgradeTitle, message, string2.positiveButton, string2.negativeButton, fragment, 2);
                Logger2.debug(ConnectionFragment.logTag(), "#showUpgradeDialog - displaying new dialog");
                fragment.showDialog(dialog, "upgrade_client");
                if (ConnectionFragment.getSettings(fragment).isTimeoutUpgradeDialogEnabled()) {
                    ConnectionFragment.getHandler(fragment).postDelayed(() -> dialog.dismiss(), 60000L);
                }
            }
        }
    }

    public void onEventAsync(WTPong pong) {
        fragment.isDialogShown("locating_recorder_dialog");
        fragment.isDialogShown("error_locating_recorder_dialog");
    }

    public void onEventMainThread(LocatingRecorderEvent event) {
        Logger2.debug(ConnectionFragment.logTag(), "#onEvent : " + event);
        ConnectionFragment.invokeUpdateConnectionState(fragment, ConnectionStatus.Searching);
        if (!RaceState.Started.equals(fragment.getConnectionModel().getRaceInfo().state)) {
            ConnectionFragment.invokeShowSearchingDialog(fragment);
        }
    }

    public void onEventMainThread(LocatingFinishedEvent event) {
        Logger2.debug(ConnectionFragment.logTag(), "#onEvent : " + event);
        fragment.isDialogShown("locating_recorder_dialog");
        fragment.isDialogShown("error_locating_recorder_dialog");
    }

    public void onEventMainThread(FoundRecorder event) {
        Logger2.debug(ConnectionFragment.logTag(), "#onEvent : " + event);
        fragment.isDialogShown("locating_recorder_dialog");
        fragment.isDialogShown("error_locating_recorder_dialog");
    }

    public void onEventMainThread(LocatorIoError event) {
        Logger2.debug(ConnectionFragment.logTag(), "#onEvent : " + event);
        ConnectionError connectionError = AppSettings.isAutoLocate(PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()))
                ? ConnectionError.ioErrorAutoLocate : ConnectionError.ioErrorManualLocate;
        ConnectionFragment.invokeOnErrorLocatingRecorder(fragment, connectionError, event.multicast, null);
    }

    public void onEventMainThread(ListenerStartFailure event) {
        Logger2.debug(ConnectionFragment.logTag(), "#onEvent : " + event);
        ConnectionFragment.invokeOnErrorLocatingRecorder(fragment, ConnectionError.listenerCannotBeStarted, event.multicast, event.reason);
    }

    public void onEventMainThread(BeaconParseError event) {
        Logger2.debug(ConnectionFragment.logTag(), "#onEvent : " + event);
        AppSettings.isAutoLocate(PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()));
        ConnectionFragment.invokeOnErrorLocatingRecorder(fragment, ConnectionError.beaconCannotBeParsed, event.multicast, null);
    }

    public void onEventMainThread(ConnectingToRecorderEvent event) {
        Logger2.debug(ConnectionFragment.logTag(), "#onEvent : " + event);
        ConnectionFragment.invokeUpdateConnectionState(fragment, ConnectionStatus.Connecting);
        if (!RaceState.Started.equals(fragment.getConnectionModel().getRaceInfo().state)) {
            ConnectionFragment.invokeShowConnectingDialog(fragment);
        }
    }

    public void onEventMainThread(WebSocketOpened event) {
        Logger2.debug(ConnectionFragment.logTag(), "#onEvent : " + event);
        ConnectionFragment.invokeUpdateMenuItems(fragment);
        ConnectionFragment.invokeUpdateConnectionState(fragment, ConnectionStatus.Connected);
        ConnectionFragment.invokeDismissConnectingDialog(fragment);
    }

    public void onEventMainThread(ConnectionRestored event) {
        Logger2.debug(ConnectionFragment.logTag(), "#onEvent : " + event);
        ConnectionFragment.invokeUpdateMenuItems(fragment);
        ConnectionFragment.invokeUpdateConnectionState(fragment, ConnectionStatus.Disconnected);
        ConnectionFragment.invokeDismissConnectingDialog(fragment);
        if (event.reason != 2 && event.reason != 3) {
            return;
        }
        if (ConnectionFragment.invokeIsNoNetwork(fragment)) {
            ConnectionFragment.invokeShowNoNetworkDialog(fragment);
        } else {
            boolean autoLocate = AppSettings.isAutoLocate(PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()));
            ConnectionError connectionError;
            connectionError = autoLocate ? ConnectionError.ioErrorAutoLocate : ConnectionError.ioErrorManualLocate;
            ConnectionFragment.invokeOnErrorLocatingRecorder(fragment, connectionError, false, null);
        }
    }

    public void onEventMainThread(ConnectionErrorEvent event) {
        Logger2.debug(ConnectionFragment.logTag(), "#onEvent : " + event);
        ConnectionFragment.invokeUpdateConnectionState(fragment, ConnectionStatus.Disconnected);
        ConnectionFragment.invokeDismissConnectingDialog(fragment);
        if (ConnectionFragment.getLastAttemptTime(fragment) < System.currentTimeMillis()) {
            String string = fragment.getResources().getString(string2.connectionFailedMessage, event.uri, event.message);
            Toast.makeText(fragment.getActivity(), string, Toast.LENGTH_SHORT).show();
            ConnectionFragment.setLastAttemptTime(fragment, System.currentTimeMillis() + 4_000L);
        }
    }

    public void onEventMainThread(MessageConversionError event) {
        int comparison;
        if (ConnectionFragment.getLocatorTask(fragment) == null) {
            comparison = 0;
        } else {
            comparison = ConnectionFragment.getLocatorTask(fragment).difference(ConnectionFragment.getReconnectTask(fragment));
        }
        Logger2.debug(ConnectionFragment.logTag(), "messageConversionError : clientVersion=" + ConnectionFragment.getLocatorTask(fragment) + " recorderVersion=" + ConnectionFragment.getReconnectTask(fragment) + " clientInfo#compareTo(server)=" + comparison);
        AlertDialogFragment dialog;
        if (comparison < 0) {
            if (!fragment.isFragmentShowing("message conversion error")) {
                Logger2.debug(ConnectionFragment.logTag(), "#show conversion error dialog - creating new dialog");
                ApplicationInfo applicationInfo = fragment.getActivity().getApplicationInfo();
                CharSequence applicationName = fragment.getActivity().getPackageManager().getApplicationLabel(applicationInfo);
                String message = fragment.getString(string2.conversionErrorMessage, ConnectionFragment.getLocatorTask(fragment).getString(), ConnectionFragment.getReconnectTask(fragment).getString());
                dialog = AlertDialogFragment.newInstance(fragment.getActivity(), string2.conversionErrorTitle, message, string2.positiveButton, string2.negativeButton, fragment, 2);
                Logger2.debug(ConnectionFragment.logTag(), "#show conversion error dialog - displaying new dialog");
                fragment.showDialog(dialog, "message conversion error");
                if (ConnectionFragment.getSettings(fragment).isTimeoutUpgradeDialogEnabled()) {
                    ConnectionFragment.getHandler(fragment).postDelayed(() -> dialog.dismiss(), 60000L);
                }
            }
        } else {
            Logger2.warning(ConnectionFragment.logTag(), "Could not convert message: " + event.rawMessage, event.cause);
            ACRA.getErrorReporter().handleSilentException(new IOException("Could not convert : " + event.rawMessage, event.cause));
        }
    }

    public void onEventMainThread(MaxAttemptsExceeded event) {
        Logger2.debug(ConnectionFragment.logTag(), "#onEvent : " + event);
        if (event.message instanceof WTPing) {
            if (ConnectionFragment.isActivityFlag(fragment)) {
                Logger2.debug(ConnectionFragment.logTag(), "#onMaxAttemptsExceeded - ask user if they want to reconnect");
                String message = fragment.getString(string2.maxAttemptsMessage);
                ConnectionFragment.invokeShowMessageDialog(fragment, string2.maxAttemptsTitle, message);
            } else {
                Logger2.debug(ConnectionFragment.logTag(), "#onMaxAttemptsExceeded - auto reconnecting");
                fragment.getService().startLocating();
                fragment.getService().stop();
            }
        }
    }

    public void onEventMainThread(CommsErrorMessage message) {
        Logger2.severe(ConnectionFragment.logTag(), "Error from server : " + message.error);
        if (ConnectionFragment.isActivityFlag(fragment)) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(fragment.getActivity(), string2.serverErrorTitle, message.error);
            fragment.showDialog(dialog, "alert_dialog");
        } else {
            Toast.makeText(fragment.getActivity(), message.error, Toast.LENGTH_SHORT).show();
        }
    }

    public void onEventMainThread(RaceMarshalled marshalled) {
        Logger2.debug(ConnectionFragment.logTag(), "#onEvent : " + marshalled);
        fragment.isDialogShown("alert_dialog");
    }

    public void onEventMainThread(UpdateDownloadedEvent event) {
        Logger2.debug(ConnectionFragment.logTag(), "#onEvent : " + event);
        if (Build.VERSION.SDK_INT >= 24) {
            String authority = fragment.getString(string2.fileProviderAuthority);
            Uri uriForFile = FileProvider.getUriForFile(fragment.getAppContext(), authority, event.file);
            Logger2.debug(ConnectionFragment.logTag(), "Installing update using FileProvider URI : " + uriForFile);
            Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
            intent.setData(uriForFile);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fragment.startActivity(intent);
        } else {
            Uri uri = Uri.fromFile(event.file);
            Logger2.debug(ConnectionFragment.logTag(), "Installing update using file URI : " + uri);
            Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(intent);
        }
    }

    public void onEventMainThread(FlagChangedEvent event) {
        Logger2.debug(ConnectionFragment.logTag(), "#onEvent : " + event);
        if (event.flag) {
            ConnectionFragment.invokeOnFlagSet(fragment);
        }
    }
}
