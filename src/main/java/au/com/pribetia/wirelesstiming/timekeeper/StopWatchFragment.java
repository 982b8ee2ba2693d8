/*
 * Shows a timekeeper's stopwatch screen from a RaceInfo snapshot: the elapsed or final time, a
 * split, the race description, the athlete name, lane details, and notices for a deactivated or
 * paused timekeeper. onResume reads the snapshot from the race store. While the fragment is
 * started, the event handler stays registered on the default EventBus and can refresh the views
 * through updateViewsStatic. A WatchStopped message that is not yet confirmed is kept in
 * pendingStop and survives recreation through the saved state. The dialog callbacks for request
 * code 1 either resend that message under a new id or cancel it.
 */
package au.com.pribetia.wirelesstiming.timekeeper;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import au.com.pribetia.obfuscated.AppSettings;
import au.com.pribetia.obfuscated.BaseFragment;
import au.com.pribetia.obfuscated.MessageFactory;
import au.com.pribetia.obfuscated.DialogResultCallback;
import au.com.pribetia.obfuscated.TimeKeeper;
import au.com.pribetia.obfuscated.Logger2;
import au.com.pribetia.obfuscated.MessageCancelled;
import au.com.pribetia.obfuscated.RaceInfo;
import au.com.pribetia.obfuscated.RaceDescriptionFormatter;
import au.com.pribetia.obfuscated.RaceState;
import au.com.pribetia.obfuscated.StopWatchClickListener;
import au.com.pribetia.obfuscated.StopWatchEventHandler;
import au.com.pribetia.obfuscated.TimeFormatter;
import au.com.pribetia.obfuscated.TimeKeeperColour;
import au.com.pribetia.obfuscated.TimeKeeperStatus;
import au.com.pribetia.wirelesstiming.event.WatchStopped;

import de.greenrobot.event.EventBus;

public final class StopWatchFragment extends BaseFragment implements DialogResultCallback {
    private static final String TAG = "WT." + StopWatchFragment.class.getSimpleName();

    private final TimeFormatter timeFormatter = new TimeFormatter();
    /**
     * Registered on the default bus in onStart and unregistered in onStop, so events reach this
     * fragment only while it is started.
     */
    private final Object busListener = new StopWatchEventHandler(this);
    private TextView stopWatch;
    private TextView splitTime;
    private TextView raceDescription;

    /**
     * Latest split, set by the event handler through setSplitMillis; null shows an empty split,
     * and the value is shown only while the race is Started.
     */
    @Nullable
    private Integer splitMillis;
    /**
     * Created in onAttach so it already exists when onCreateView reads the lane settings; onStart
     * and every update read it again later.
     */
    private AppSettings timeKeeperStore;

    private TextView deactivated;

    /**
     * WatchStopped message that has not yet been confirmed, kept across instance state.
     */
    @Nullable
    private WatchStopped pendingStop;
    private TextView touchpadPaused;
    private Button restartClockButton;
    private RaceDescriptionFormatter raceDescriptionFormatter;
    private TextView athleteName;
    private TextView timerDetails;

    static StopWatchFragment newInstance() {
        return new StopWatchFragment();
    }

    // Accessors used by the event handler and the click listener.
    public static String getLogTag() {
        return TAG;
    }

    /**
     * Needs onCreateView to have run, because updateViews writes to the views that are looked up
     * there.
     */
    public static void updateViewsStatic(StopWatchFragment fragment, RaceInfo raceInfo) {
        fragment.updateViews(raceInfo);
    }

    public static WatchStopped getPendingStop(StopWatchFragment fragment) {
        return fragment.pendingStop;
    }

    /**
     * Passing null drops the pending stop; a non-null value becomes the message that the dialog
     * callbacks resend or cancel.
     */
    public static void setPendingStop(StopWatchFragment fragment, WatchStopped pendingStop) {
        fragment.pendingStop = pendingStop;
    }

    public static TimeFormatter getTimeFormatter(StopWatchFragment fragment) {
        return fragment.timeFormatter;
    }

    public static void setSplitMillis(StopWatchFragment fragment, Integer splitMillis) {
        fragment.splitMillis = splitMillis;
    }

    public static AppSettings getTimeKeeperStore(StopWatchFragment fragment) {
        return fragment.timeKeeperStore;
    }

    public static TextView getStopWatchText(StopWatchFragment fragment) {
        return fragment.stopWatch;
    }

    public static void restartWatchStatic(StopWatchFragment fragment, long localTime) {
        fragment.restartWatch(localTime);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreateView reads back, so an unconfirmed stop survives
        // recreation of the fragment.
        outState.putSerializable("unsentStop", pendingStop);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built here rather than in onCreateView because onCreateView itself and
        // updateTimeKeeperDetails both read lane settings from it.
        timeKeeperStore = new AppSettings(getAppContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Create the Fragment View
        final View view = inflater.inflate(R.layout.fragment_stop_watch, container, false);
        Logger2.debug(TAG, "#onCreateView");




        // Initialise View components
        if (savedInstanceState != null) {
            // Without this restore, a recreated fragment would lose the message that a later
            // resend or cancel result refers to.
            pendingStop = (WatchStopped) savedInstanceState.getSerializable("unsentStop");
        }
        raceDescription = (TextView) view.findViewById(R.id.raceDescription);
        athleteName = (TextView) view.findViewById(R.id.athleteName);
        timerDetails = (TextView) view.findViewById(R.id.timerDetails);
        splitTime = (TextView) view.findViewById(R.id.splitTime);
        TimeKeeper laneInfo = timeKeeperStore.getTimeKeeperSettings();
        // TouchPad lanes never show a split; updateViews applies the same rule again through
        // splitVisibility.
        splitTime.setVisibility(laneInfo.timeKeeperColour == TimeKeeperColour.TouchPad ? View.GONE : View.VISIBLE);
        stopWatch = (TextView) view.findViewById(R.id.stopWatch);
        deactivated = (TextView) view.findViewById(R.id.deactivated);
        touchpadPaused = (TextView) view.findViewById(R.id.touchpadPaused);
        restartClockButton = (Button) view.findViewById(R.id.restartClockButton);
        restartClockButton.setOnClickListener(new StopWatchClickListener(this));

        raceDescriptionFormatter = new RaceDescriptionFormatter(getAppContext());
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger2.debug(TAG, "#onActivityCreated");

    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.debug(TAG, "#onStart " + System.identityHashCode(this));
        // Lane details come only from settings, so they are redrawn once per start rather than on
        // each race update.
        updateTimeKeeperDetails();
        EventBus.getDefault().register(busListener);
    }

    @Override
    public void onResume() {
        Logger2.debug(TAG, "#onResume" + System.identityHashCode(this));
        super.onResume();
        // Reads the current snapshot, so the screen is correct even if no event arrived while the
        // fragment was stopped.
        RaceInfo raceModel = getRaceInfoStore().getRaceInfo();

        updateViews(raceModel);
    }

    @Override
    public void onStop() {
        Logger2.trace(TAG, "#onStop" + System.identityHashCode(this), new Exception("For the stack"));

        // Unregisters before super.onStop, pairing with the register call in onStart so that each
        // start and stop balances.
        EventBus.getDefault().unregister(busListener);
        super.onStop();
    }




    /**
     * A restart undoes the last timing action in the service, and localTime is only logged. If
     * getService() returns null, the request is dropped and only an info line is logged.
     */
    private void restartWatch(final long localTime) {
        Logger2.debug(TAG, "#restartWatch at localTime=" + localTime);
        if (getService() != null) {
            getService().undoTimingAction();
        } else {
            Logger2.info(TAG, "Attempting to restart Watch but WTService not yet initialised");
        }
    }

    private String formatElapsed(final RaceInfo raceContainer) {
        // A finalised race shows its final elapsed time.
        if (raceContainer.raceState == RaceState.RaceFinalised) {
            return timeFormatter.format(raceContainer.elapsedTimeMillis);  // final time
        }
        // A marshalled race has not started, so the watch reads zero whatever elapsedTimeMillis
        // holds.
        if (raceContainer.raceState == RaceState.Marshalled) {
            return timeFormatter.format(0);   // Lap 0
        }
        // Any other state goes through formatSplit, which turns a null elapsed time into empty
        // text.
        return formatSplit(raceContainer.elapsedTimeMillis); // intermediate time
    }

    private String formatSplit(final Integer elapsedTimeMillis) {
        if (elapsedTimeMillis == null) {
            return "";
        }
        return timeFormatter.format(elapsedTimeMillis);
    }

    /**
     * Gives the vibrant colour for every state except Started, where it is faint unless the
     * timekeeper is inactive. For example, Started with status paused gives faint, and Started
     * with inactive gives vibrant. Any unlisted state throws.
     */
    private int raceColor(final RaceInfo raceContainer) {
        int vibrant = ContextCompat.getColor(getAppContext(), R.color.watch_vibrant);
        switch (raceContainer.raceState) {
            case Unmarshalled:
            case Marshalled:
            case RaceFinalised:
                return vibrant;
            case Started:
                int faint = ContextCompat.getColor(getAppContext(), R.color.watch_faint);
                boolean inactive = raceContainer.timeKeeperStatus == TimeKeeperStatus.inactive;
                return inactive ? vibrant : faint;
            default:
                throw new IllegalStateException("Unexpected RaceState : " + raceContainer.raceState);
        }
    }

    /**
     * The split row is gone for TouchPad lanes and for Unmarshalled or RaceFinalised races, and
     * visible for Marshalled or Started; any other state throws.
     */
    private int splitVisibility(TimeKeeper laneInfo, RaceInfo raceContainer) {
        if (laneInfo.timeKeeperColour == TimeKeeperColour.TouchPad) {
            return View.GONE;
        }
        switch (raceContainer.raceState) {
            case Unmarshalled:
            case RaceFinalised:
                return View.GONE;
            case Marshalled:
            case Started:
                return View.VISIBLE;
            default:
                throw new IllegalStateException("Unexpected RaceState : " + raceContainer.raceState);
        }
    }

    private void updateViews(final RaceInfo raceContainer) {

        boolean timerInactive = (raceContainer.timeKeeperStatus == TimeKeeperStatus.inactive);
        deactivated.setVisibility(timerInactive ? View.VISIBLE : View.GONE);
        TimeKeeper laneInfo = timeKeeperStore.getTimeKeeperSettings();
        // The paused notice is shown only on a TouchPad lane; other lanes show no notice while
        // paused.
        boolean touchpadPaused = (raceContainer.timeKeeperStatus == TimeKeeperStatus.paused && laneInfo.timeKeeperColour == TimeKeeperColour.TouchPad);
        this.touchpadPaused.setVisibility(touchpadPaused ? View.VISIBLE : View.GONE);
        String formattedTime = formatElapsed(raceContainer);
        Logger2.debug(TAG, "#updateViews - elapsedTimeMillis=" + raceContainer.elapsedTimeMillis
                + " tkStatus=" + raceContainer.timeKeeperStatus
                + " formattedTime=" + formattedTime
                + " timerInactive=" + timerInactive
                + " touchpadPaused=" + touchpadPaused
        );

        stopWatch.setText(formattedTime);

        splitTime.setVisibility(splitVisibility(laneInfo, raceContainer));
        // Outside Started the split text is cleared, so the row is empty when it becomes visible
        // at Marshalled.
        splitTime.setText(raceContainer.raceState == RaceState.Started ? formatSplit(splitMillis) : "");
        splitTime.setTextColor(raceColor(raceContainer));

        boolean raceStarted = (raceContainer.raceState == RaceState.Started);
        Logger2.debug(TAG, "#updateButtonsWithRaceInfo raceStarted=" + raceStarted + " tkStatus=" + raceContainer.timeKeeperStatus);

        // Restart is enabled only while the race runs and this timekeeper is paused; for example,
        // Started with status active leaves it disabled.
        restartClockButton.setEnabled(raceStarted && (raceContainer.timeKeeperStatus == TimeKeeperStatus.paused));

        Logger2.debug(TAG, "#updateAthleteName - name=" + raceContainer.athleteName);
        // A null athlete name is shown as empty text.
        athleteName.setText((raceContainer.athleteName == null) ? "" : raceContainer.athleteName);
        raceDescription.setText(raceDescriptionFormatter.getRaceDescription(raceContainer));
    }

    /**
     * Shows the lane and colour of this TimeKeeper.
     */
    private void updateTimeKeeperDetails() {
        TimeKeeper laneInfo = timeKeeperStore.getTimeKeeperSettings();
        // The string resource receives the lane and the enum name of the colour as format
        // arguments.
        timerDetails.setText(getResources().getString(R.string.timer_details, laneInfo.lane, laneInfo.timeKeeperColour.name()));
        Logger2.debug(TAG, "#updateTimeKeeperDetails timeKeeper=" + laneInfo);
        int color = getStatusColor(laneInfo.timeKeeperColour);

        timerDetails.setTextColor(color);
    }

    @Override
    public void onPositiveResult(int requestCode) {
        Logger2.debug(TAG, "#onPositiveButton requestCode=" + requestCode);
        // Request code 1 is the only code handled; other codes are logged and ignored.
        if (requestCode == 1) {

            Logger2.debug(TAG, "#onPositiveButton resending message=" + this.pendingStop);
            if (pendingStop != null) {
                // Cancels the original id before the copy is sent. Because pendingStop then refers
                // to the copy, a later resend or cancel targets the new id.
                EventBus.getDefault().post(new MessageCancelled(this.pendingStop.messageId));

                long resendMessageId = MessageFactory.newMessageId();
                pendingStop = (WatchStopped) pendingStop.createDuplicate(resendMessageId);
                getMessageSender().sendMessage(pendingStop);
            }


        }

    }

    @Override
    public void onNegativeResult(int requestCode) {
        Logger2.debug(TAG, "#onNegativeButton requestCode=" + requestCode);
        if (requestCode == 1) {
            Logger2.debug(TAG, "#onNegativeButton stop sending Message=" + this.pendingStop);
            if (pendingStop != null) {
                // Cancels the outstanding message and clears pendingStop, so a later result for
                // code 1 does nothing.
                EventBus.getDefault().post(new MessageCancelled(pendingStop.messageId));
                pendingStop = null;
            }

        }
    }
}
