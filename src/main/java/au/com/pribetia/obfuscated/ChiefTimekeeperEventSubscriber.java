/*
 * Reacts on the main thread to race, timing and messaging events for the chief timekeeper screen,
 * updating the fragment's views through its static accessors. The send-results button is enabled
 * only while the race is Started and every lane is assigned: config and meet events re-check that
 * rule, while marshalled, started, finalised and reset events disable it outright. A
 * ChiefTimeKeeperPublished message that fails or goes unacknowledged is stored on the fragment and
 * an error dialog is shown. The next ClientConfigResponse resends that stored message. Handler
 * names follow the EventBus onEventMainThread convention, so each one runs on the main thread.
 */
package au.com.pribetia.obfuscated;

import static au.com.pribetia.obfuscated.RaceState.Started;
import static au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment.addResult;
import static au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment.clearResults;
import static au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment.getElapsedFormatter;
import static au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment.getElapsedTimeView;
import static au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment.getLogTag;
import static au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment.getPublishedMessage;
import static au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment.getRaceDescriptionView;
import static au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment.getRaceDescriptionFormatter;
import static au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment.getResultsAdapter;
import static au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment.getSendResultsButton;
import static au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment.refreshRaceInfo;
import static au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment.resetDisplay;
import static au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment.setElapsedTime;
import static au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment.setPublishedMessage;

import au.com.pribetia.wirelesstiming.dialog.AlertDialogFragment;
import au.com.pribetia.wirelesstiming.event.ChiefTimeKeeperPublished;
import au.com.pribetia.wirelesstiming.event.ClientConfigResponse;
import au.com.pribetia.wirelesstiming.event.MeetSelected;
import au.com.pribetia.wirelesstiming.event.RaceDeleted;
import au.com.pribetia.wirelesstiming.event.RaceFinalised;
import au.com.pribetia.wirelesstiming.event.RaceMarshalled;
import au.com.pribetia.wirelesstiming.event.RaceModified;
import au.com.pribetia.wirelesstiming.event.RaceReset;
import au.com.pribetia.wirelesstiming.event.RaceStarted;
import au.com.pribetia.wirelesstiming.event.WatchStopped;
import au.com.pribetia.wirelesstiming.timekeeper.ChiefTimekeeperFragment;
import au.com.pribetia.wirelesstiming.timekeeper.R;

public class ChiefTimekeeperEventSubscriber {

    final ChiefTimekeeperFragment fragment;

    public ChiefTimekeeperEventSubscriber(ChiefTimekeeperFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Refreshes the race info, resends any message kept by showErrorDialog, and then re-evaluates
     * the send-results button.
     */
    public void onEventMainThread(ClientConfigResponse event) {
        Logger2.debug(getLogTag(), "#onEvent : " + event);
        refreshRaceInfo(fragment);
        ChiefTimeKeeperPublished unsentMessage = getPublishedMessage(fragment);
        if (unsentMessage != null) {
            // re-send failed message
            setPublishedMessage(fragment, null);
            // The stored message is cleared before resending, so a new failure of this send stores
            // it again through showErrorDialog. The dismissed tag matches the one that
            // showErrorDialog shows the dialog under.
            fragment.dismissDialog("alert_dialog");
            Logger2.debug(getLogTag(), "#onEvent : ClientConfigResponse - sending unsent " +
                    "ChiefTimeKeeperPublished raceId=" + unsentMessage.raceId);
            fragment.getMessageSender().sendMessage(unsentMessage);
        }
        RaceInfo raceInfo = fragment.getRaceInfoStore().getRaceInfo();
        // Same enabling rule as the adapter observer: a Started race with every lane assigned.
        getSendResultsButton(fragment).setEnabled(raceInfo.raceState == Started &&
                getResultsAdapter(fragment).hasAllLanesAssigned());
    }

    public void onEventMainThread(MeetSelected event) {
        Logger2.debug(getLogTag(), "#onEvent : " + event);
        refreshRaceInfo(fragment);
        RaceInfo raceInfo = fragment.getRaceInfoStore().getRaceInfo();
        getSendResultsButton(fragment).setEnabled(raceInfo.raceState == Started &&
                getResultsAdapter(fragment).hasAllLanesAssigned());
    }

    public void onEventMainThread(RaceDeleted event) {
        Logger2.debug(getLogTag(), "#onEvent : " + event);
        RaceInfo raceInfo = fragment.getRaceInfoStore().getRaceInfo();
        // Only the race currently held in the store is affected, and event.raceId must be non-null
        // because equals is called on it. The description is redrawn and the result rows are
        // cleared.
        if (event.raceId.equals(raceInfo.raceId)) {
            getRaceDescriptionView(fragment).setText(getRaceDescriptionFormatter(fragment).getRaceDescription(raceInfo));
            clearResults(fragment);
        }
    }

    public void onEventMainThread(RaceModified event) {
        Logger2.debug(getLogTag(), "#onEvent : " + event);
        RaceInfo raceInfo = fragment.getRaceInfoStore().getRaceInfo();
        // Uses the same id check as a deletion, but the results are kept and only the description
        // text changes.
        if (event.raceId.equals(raceInfo.raceId)) {
            getRaceDescriptionView(fragment).setText(getRaceDescriptionFormatter(fragment).getRaceDescription(raceInfo));
        }
    }

    public void onEventMainThread(RaceMarshalled event) {
        Logger2.debug(getLogTag(), "#onEvent : " + event);
        // Marshalling flashes the screen, resets the display and disables sending. Sending comes
        // back only when a later config, meet or adapter notification re-checks the rule.
        fragment.flashBackground();
        resetDisplay(fragment);
        getSendResultsButton(fragment).setEnabled(false);
    }

    public void onEventMainThread(RaceStarted event) {
        Logger2.debug(getLogTag(), "#onEvent : " + event);
        // Sending stays off at the start; the adapter observer re-enables it once every lane is
        // assigned while the race is Started.
        fragment.flashBackground();
        getSendResultsButton(fragment).setEnabled(false);
    }

    public void onEventMainThread(RaceFinalised event) {
        Logger2.debug(getLogTag(), "#onEvent : " + event);
        setElapsedTime(fragment, null);
        getSendResultsButton(fragment).setEnabled(false);
    }

    public void onEventMainThread(RaceReset event) {
        Logger2.debug(getLogTag(), "#onEvent : " + event);
        resetDisplay(fragment);
        getSendResultsButton(fragment).setEnabled(false);
    }

    public void onEventMainThread(WatchStopped event) {
        Logger2.debug(getLogTag(), "#onEvent : " + event);
        // Each stop of the chief's watch adds a result row, before the display refresh.
        addResult(fragment, event.elapsedMillis);
        fragment.flashBackground();
    }

    public void onEventMainThread(MessageNotAcknowledgedEvent event) {
        Logger2.debug(getLogTag(), "#onEvent : " + event);
        // Only the first resend brings up the dialog. Later resends of this message are only logged.
        if (event.message instanceof ChiefTimeKeeperPublished &&
                event.sendAttempts == 1) {
            ChiefTimeKeeperPublished publishedMessage = (ChiefTimeKeeperPublished) event.message;
            showErrorDialog(R.string.error_title_ctk_message_failed,
                    fragment.getString(R.string.error_ctk_message_not_acknowledged),
                    publishedMessage);
        }
    }

    public void onEventMainThread(SendFailed event) {
        Logger2.debug(getLogTag(), "#onEvent : " + event);
        // Unlike the not-acknowledged case, this handler has no attempt check. Every failed send
        // of a ChiefTimeKeeperPublished shows the dialog and replaces the stored message, and
        // event.error must be non-null for its text.
        if (event.message instanceof ChiefTimeKeeperPublished) {
            ChiefTimeKeeperPublished publishedMessage = (ChiefTimeKeeperPublished) event.message;
            showErrorDialog(R.string.error_title_unsent_ctk_message,
                    fragment.getString(R.string.error_ctk_message_failed, event.error.getMessage()),
                    publishedMessage);
        }
    }

    /**
     * Keeps the message for re-sending and shows an error dialog for it.
     */
    private void showErrorDialog(int titleId, String message, ChiefTimeKeeperPublished publishedMessage) {
        // Overwrites any message kept earlier, so only the latest failed one is resent by the
        // ClientConfigResponse handler.
        setPublishedMessage(fragment, publishedMessage);
        AlertDialogFragment alert = AlertDialogFragment.newInstance(fragment.getActivity(), titleId,
                message, R.string.alert_dialog_ok, R.string.alert_dialog_cancel,
                fragment, 1);
        // Shown under the alert_dialog tag, which the ClientConfigResponse handler dismisses
        // before it resends.
        fragment.showDialog(alert, "alert_dialog");
        fragment.postAction("CANT_SEND_MESSAGE");
    }

    public void onEventMainThread(TimerTickEvent event) {
        RaceInfo raceInfo = fragment.getRaceInfoStore().getRaceInfo();
        // Ticks outside the Started state are ignored, so they no longer change the elapsed view
        // or the stored elapsed time.
        if (raceInfo.raceState == Started) {
            String elapsedText = getElapsedFormatter(fragment).format(event.elapsedTimeMillis);
            getElapsedTimeView(fragment).setText(elapsedText);
            setElapsedTime(fragment, event.elapsedTimeMillis);
        }
    }


}
