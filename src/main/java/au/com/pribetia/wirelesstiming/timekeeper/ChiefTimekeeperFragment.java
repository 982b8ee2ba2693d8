/*
 * Drives the chief timekeeper screen: a race description, this device's lane and colour, an
 * elapsed time, and a list of lane results held by a ResultArrayAdapter. Pressing Send results
 * disables the button and sends one publish message built from the time keeper settings, the
 * current race id and the adapter's results. A ChiefTimekeeperEventSubscriber on the default
 * EventBus from onStart to onStop, and an observer on the adapter, work on the fragment only
 * through the static accessors. The message kept in publishedMessage survives recreation through
 * the saved state, and the retry dialog (callback id 1) either resends it under a new id or
 * cancels it.
 */
package au.com.pribetia.wirelesstiming.timekeeper;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import au.com.pribetia.obfuscated.AppSettings;
import au.com.pribetia.obfuscated.BaseFragment;
import au.com.pribetia.obfuscated.ChiefTimekeeperAdapterObserver;
import au.com.pribetia.obfuscated.ChiefTimekeeperEventSubscriber;
import au.com.pribetia.obfuscated.MessageFactory;
import au.com.pribetia.obfuscated.DialogResultCallback;
import au.com.pribetia.obfuscated.LaneElapsedTime;
import au.com.pribetia.obfuscated.LaneTimeBuilder;
import au.com.pribetia.obfuscated.Logger2;
import au.com.pribetia.obfuscated.MessageCancelled;
import au.com.pribetia.obfuscated.RaceDescriptionFormatter;
import au.com.pribetia.obfuscated.RaceInfo;
import au.com.pribetia.obfuscated.ResultArrayAdapter;
import au.com.pribetia.obfuscated.TimeFormatter;
import au.com.pribetia.obfuscated.TimeKeeper;
import au.com.pribetia.wirelesstiming.event.ChiefTimeKeeperPublished;

import de.greenrobot.event.EventBus;

import java.util.List;

public final class ChiefTimekeeperFragment extends BaseFragment
        implements DialogResultCallback {

    private static final String logTag = "WT." + ChiefTimekeeperFragment.class.getSimpleName();

    private TextView raceDescriptionView;
    private TextView timerDetailsView;
    private TextView elapsedTimeView;
    private Button sendResultsButton;

    private RaceDescriptionFormatter raceDescriptionFormatter;
    private ResultArrayAdapter resultsAdapter;
    /**
     * Built in onAttach from the application context and read afresh each time settings are
     * needed, so setting changes show on the next onStart or send.
     */
    private AppSettings timeKeeperSource;

    // to format times into strings
    private final TimeFormatter elapsedFormatter = new TimeFormatter();

    // event handler for EventBus messages
    private final Object eventSubscriber = new ChiefTimekeeperEventSubscriber(this);

    // to keep the message we are publishing to ensure its delivered
    private ChiefTimeKeeperPublished publishedMessage;

    public ChiefTimekeeperFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment ChiefTimekeeperFragment.
     */
    static ChiefTimekeeperFragment newInstance() {
        return new ChiefTimekeeperFragment();
    }

    // Accessors used by the event subscriber and the adapter observer.
    public static String getLogTag() {
        return logTag;
    }

    /**
     * Apart from the restore in onCreateView, publishedMessage changes only through
     * setPublishedMessage and the two dialog callbacks; null means nothing is left to resend or
     * cancel.
     */
    public static ChiefTimeKeeperPublished getPublishedMessage(ChiefTimekeeperFragment fragment) {
        return fragment.publishedMessage;
    }

    public static void setPublishedMessage(ChiefTimekeeperFragment fragment, ChiefTimeKeeperPublished message) {
        fragment.publishedMessage = message;
    }

    public static TextView getRaceDescriptionView(ChiefTimekeeperFragment fragment) {
        return fragment.raceDescriptionView;
    }

    public static RaceDescriptionFormatter getRaceDescriptionFormatter(ChiefTimekeeperFragment fragment) {
        return fragment.raceDescriptionFormatter;
    }

    public static ResultArrayAdapter getResultsAdapter(ChiefTimekeeperFragment fragment) {
        return fragment.resultsAdapter;
    }

    public static Button getSendResultsButton(ChiefTimekeeperFragment fragment) {
        return fragment.sendResultsButton;
    }

    public static TimeFormatter getElapsedFormatter(ChiefTimekeeperFragment fragment) {
        return fragment.elapsedFormatter;
    }

    public static TextView getElapsedTimeView(ChiefTimekeeperFragment fragment) {
        return fragment.elapsedTimeView;
    }

    public static void clearResults(ChiefTimekeeperFragment fragment) {
        fragment.clearResults();
    }

    public static void resetDisplay(ChiefTimekeeperFragment fragment) {
        fragment.resetDisplay();
    }

    public static void refreshRaceInfo(ChiefTimekeeperFragment fragment) {
        fragment.updateRaceInfo();
    }

    public static void setElapsedTime(ChiefTimekeeperFragment fragment, Integer elapsedTimeMillis) {
        fragment.showElapsedTime(elapsedTimeMillis);
    }

    public static void addResult(ChiefTimekeeperFragment fragment, int elapsedMillis) {
        fragment.addResult(elapsedMillis);
    }

    /**
     * Called to allow the Fragment to store its state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null is saved too when nothing is pending; onCreateView reads the value back under the
        // same unsentMessage key.
        super.onSaveInstanceState(outState);
        // store the unsent message in case we need it later
        outState.putSerializable("unsentMessage", publishedMessage);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        timeKeeperSource = new AppSettings(getAppContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerGroup, Bundle savedInstanceState) {
        super.onCreateView(inflater, containerGroup, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_chief_timekeeper, containerGroup, false);

        Logger2.debug(logTag, "#onCreateView");

        // Restored in onCreateView, which runs before onStart registers the subscriber, so the
        // pending message is back before events arrive; on a first creation the field is left as
        // it was.
        if (savedInstanceState != null) {
            // in case we had an unsent message
            publishedMessage = (ChiefTimeKeeperPublished)savedInstanceState.getSerializable("unsentMessage");
        }

        raceDescriptionView = (TextView) view.findViewById(R.id.raceDescription);
        timerDetailsView = (TextView) view.findViewById(R.id.timerDetails);
        elapsedTimeView = (TextView)view.findViewById(R.id.elapsedTime);

        sendResultsButton = (Button)view.findViewById(R.id.sendResultsButton);
        sendResultsButton.setOnClickListener(view1 -> onSendResultsClicked(view1));

        // adapter to manipulate the results list
        raceDescriptionFormatter = new RaceDescriptionFormatter(getAppContext());
        // Each new view gets a fresh adapter bound to this fragment and the race info store;
        // onDestroyView unregisters the previous one.
        resultsAdapter = new ResultArrayAdapter(getActivity(), this, getRaceInfoStore());

        final ListView resultsList = (ListView) view.findViewById(R.id.resultList);
        resultsList.setAdapter(resultsAdapter);

        // The observer is attached to this adapter only, so it is attached again whenever the view
        // and adapter are rebuilt.
        resultsAdapter.registerDataSetObserver(new ChiefTimekeeperAdapterObserver(this));

        return view;
    }

    private void onSendResultsClicked(View view) {
        Logger2.debug(logTag, "#sendResults pressed");
        // Disabled before the message is built so a second press cannot send the same results
        // again; nothing in this method turns it back on.
        sendResultsButton.setEnabled(false);
        final TimeKeeper timeKeeper = timeKeeperSource.getTimeKeeperSettings();
        final RaceInfo raceInfo = getRaceInfoStore().getRaceInfo();
        final List<LaneElapsedTime> results = resultsAdapter.getResults();
        // The message carries the whole current result list and the race id read at press time;
        // this method does not store it in publishedMessage.
        final ChiefTimeKeeperPublished outMessage = MessageFactory.createPublishMessage(timeKeeper, raceInfo.raceId, results);
        this.getMessageSender().sendMessage(outMessage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger2.debug(logTag, "#onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.debug(logTag, "#onStart");
        // Refreshed on every start so lane or colour changes made in settings show; the subscriber
        // is then registered and stays until onStop.
        updateTimeKeeperDetails();
        // register the event bus
        EventBus.getDefault().register(eventSubscriber);
    }

    @Override
    public void onResume() {
        Logger2.debug(logTag, "#onResume");
        super.onResume();
        // Race info is re-read on each resume because the subscriber was unregistered while
        // stopped, so the description and time may be stale.
        updateRaceInfo();
    }

    @Override
    public void onStop() {
        Logger2.debug(logTag, "#onStop");
        // Unregistered before the base class stops, matching the registration in onStart.
        EventBus.getDefault().unregister(eventSubscriber);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Each new view makes a new adapter, so this one stops listening for meets.
        resultsAdapter.unregister();
        super.onDestroyView();
    }

    private void showElapsedTime(Integer elapsedTimeMillis) {
        final String elapsedTimeText = elapsedFormatter.format(elapsedTimeMillis, true);
        elapsedTimeView.setText(elapsedTimeText);
    }

    private void updateTimeKeeperDetails() {
        final TimeKeeper timeKeeper = timeKeeperSource.getTimeKeeperSettings();
        // Fills chief_timer_details with the lane and the colour's enum name, then colours the
        // text with getStatusColor for that same colour.
        timerDetailsView.setText(getResources().getString(R.string.chief_timer_details, timeKeeper.lane, timeKeeper.timeKeeperColour.name()));
        Logger2.debug(logTag, "#updateTimeKeeperDetails timeKeeper=" + timeKeeper);
        int statusColour = getStatusColor(timeKeeper.timeKeeperColour);
        timerDetailsView.setTextColor(statusColour);
    }

    @Override
    public void onPositiveResult(int callbackId) {
        Logger2.debug(logTag, "#onPositiveButton requestCode=" + callbackId);
        // Id 1 is the retry dialog; other ids are only logged.
        if (callbackId == 1) {
            // button fo the confirm retries
            Logger2.debug(logTag, "#onPositiveButton resending message=" + publishedMessage);
            // Posts a cancellation for the old id, then replaces the stored message with a
            // duplicate under a fresh id and sends that, so a later retry or cancel targets the
            // copy now in flight. With nothing stored, the press does nothing.
            if (publishedMessage != null) {
                // cancel the old one
                EventBus.getDefault().post(new MessageCancelled(publishedMessage.messageId));
                // and duplicate to resend
                final long resendMessageId = MessageFactory.newMessageId();
                publishedMessage = (ChiefTimeKeeperPublished) publishedMessage.createDuplicate(resendMessageId);
                getMessageSender().sendMessage(publishedMessage);
            }
        }
    }

    @Override
    public void onNegativeResult(int callbackId) {
        Logger2.debug(logTag, "#onNegativeButton requestCode=" + callbackId);
        if (callbackId == 1) {
            Logger2.debug(logTag, "#onNegativeButton stop sending Message=" + publishedMessage);
            if (publishedMessage != null) {
                // Cancels the stored message's id and forgets it, so a later positive result with
                // id 1 has nothing to resend.
                EventBus.getDefault().post(new MessageCancelled(publishedMessage.messageId));
                publishedMessage = null;
            }
        }
    }

    private void addResult(int elapsedMillis) {
        // Each time is wrapped in a LaneTimeBuilder and appended; the count logged afterwards
        // includes it.
        resultsAdapter.add(new LaneTimeBuilder(elapsedMillis));
        Logger2.debug(logTag, "#addResult resultsList#size=" + resultsAdapter.getCount());
    }

    private void clearResults() {
        resultsAdapter.clear();
    }

    private void updateRaceInfo() {
        final RaceInfo raceInfo = getRaceInfoStore().getRaceInfo();
        raceDescriptionView.setText(raceDescriptionFormatter.getRaceDescription(raceInfo));
        final Integer elapsedTimeMillis;
        // Picks the time to show from the race state: Marshalled or Unmarshalled shows 0,
        // RaceFinalised passes null, and any other state shows the stored elapsed time. For
        // example, a Marshalled race with a stored 5000 ms still shows 0.
        switch(raceInfo.raceState) {
            case Marshalled:
            case Unmarshalled:
                elapsedTimeMillis = 0;
                break;
            case RaceFinalised:
                elapsedTimeMillis = null;
                break;
            default:
                elapsedTimeMillis = raceInfo.elapsedTimeMillis;
                break;
        }
        showElapsedTime(elapsedTimeMillis);
    }

    private void resetDisplay() {
        // Unlike updateRaceInfo this ignores the race state: the time is forced to 0 and the
        // results list is emptied.
        raceDescriptionView.setText(raceDescriptionFormatter.getRaceDescription(getRaceInfoStore().getRaceInfo()));
        showElapsedTime(0);
        clearResults();
    }
}
