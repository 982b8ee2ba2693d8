/*
 * Runs a manual stopwatch screen that shows this device's lane and colour, the elapsed race time
 * with a split copy, and start, restart and reset buttons. The button listeners and a
 * ManualStopWatchEventSubscriber are separate classes built around this fragment, and they reach
 * its views and refresh methods through the static accessors. The subscriber is on the default
 * EventBus only between onStart and onStop, and each onResume posts a ResumeCleanupTask through
 * postDelayedRunnable. Both refresh methods read the current RaceInfo from the race info store, so
 * the display follows whatever that store holds.
 */
package au.com.pribetia.wirelesstiming.timekeeper;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import au.com.pribetia.obfuscated.AppSettings;
import au.com.pribetia.obfuscated.BaseFragment;
import au.com.pribetia.obfuscated.EndRaceClickListener;
import au.com.pribetia.obfuscated.Logger2;
import au.com.pribetia.obfuscated.ManualStopWatchEventSubscriber;
import au.com.pribetia.obfuscated.RaceInfo;
import au.com.pribetia.obfuscated.RaceState;
import au.com.pribetia.obfuscated.RestartWatchClickListener;
import au.com.pribetia.obfuscated.ResumeCleanupTask;
import au.com.pribetia.obfuscated.StartRaceClickListener;
import au.com.pribetia.obfuscated.TimeFormatter;
import au.com.pribetia.obfuscated.TimeKeeper;
import au.com.pribetia.obfuscated.TimeKeeperStatus;

import de.greenrobot.event.EventBus;

public final class ManualStopWatchFragment extends BaseFragment {

    private static final String logTag = "WT." + ManualStopWatchFragment.class.getSimpleName();
    /**
     * A fixed boxed id of 0, shared by all instances and handed out through getRaceId.
     */
    private static final Integer raceId = Integer.valueOf(0);

    private AppSettings timeKeeperSource;

    private TextView timerDetailsView;
    private TextView splitTimeView;
    private TextView stopWatchView;
    private Button startButton;
    private Button resetButton;
    private Button restartButton;

    // to format times into strings
    private final TimeFormatter elapsedFormatter = new TimeFormatter();

    /**
     * Held in a field so that onStop unregisters the same object that onStart registered.
     */
    private final Object eventSubscriber = new ManualStopWatchEventSubscriber(this);

    public ManualStopWatchFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment ManualStopWatchFragment.
     */
    static ManualStopWatchFragment newInstance() {
        return new ManualStopWatchFragment();
    }

    // Accessors used by the event subscriber and the click listeners.
    public static String getLogTag() {
        return logTag;
    }

    public static Integer getRaceId() {
        return raceId;
    }

    public static TimeFormatter getElapsedFormatter(ManualStopWatchFragment fragment) {
        return fragment.elapsedFormatter;
    }

    public static TextView getStopWatchView(ManualStopWatchFragment fragment) {
        return fragment.stopWatchView;
    }

    public static void refreshStopWatch(ManualStopWatchFragment fragment) {
        fragment.updateStopWatchTime();
    }

    public static void updateRaceControls(ManualStopWatchFragment fragment) {
        fragment.updateRaceControls();
    }

    @Override
    public void onAttach(Activity activity) {
        Logger2.debug(logTag, "#onAttach");
        super.onAttach(activity);
        // Built on attach because updateTimerDetails in onStart reads the time keeper from it.
        timeKeeperSource = new AppSettings(getAppContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.debug(logTag, "#onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerGroup, Bundle savedInstanceState) {
        Logger2.debug(logTag, "#onCreateView");
        super.onCreateView(inflater, containerGroup, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_manual_stop_watch, containerGroup, false);
        timerDetailsView = (TextView) view.findViewById(R.id.timerDetails);
        splitTimeView = (TextView)view.findViewById(R.id.splitTime);
        stopWatchView = (TextView) view.findViewById(R.id.stopWatch);

        resetButton = (Button) view.findViewById(R.id.resetClockButton);
        // Each button gets its own listener holding this fragment; what a press does is decided in
        // those listener classes.
        resetButton.setOnClickListener(new EndRaceClickListener(this));

        startButton = (Button)view.findViewById(R.id.startClockButton);
        startButton.setOnClickListener(new StartRaceClickListener(this));

        restartButton = (Button)view.findViewById(R.id.restartClockButton);
        restartButton.setOnClickListener(new RestartWatchClickListener(this));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger2.debug(logTag, "#onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Logger2.debug(logTag, "#onStart");
        super.onStart();
        // Details are redrawn on every start from timeKeeperSource, which onAttach has already
        // built.
        updateTimerDetails();
        // register the event bus
        EventBus.getDefault().register(eventSubscriber);
    }

    @Override
    public void onResume() {
        Logger2.debug(logTag, "#onResume");
        super.onResume();
        // A new cleanup task is posted on every resume, so resuming several times queues one task
        // each time.
        postDelayedRunnable(new ResumeCleanupTask(this));
    }

    @Override
    public void onPause() {
        Logger2.debug(logTag, "#onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger2.debug(logTag, "#onStop");
        // Unregistered before the base class stops, matching onStart, so the subscriber is not
        // left attached to a stopped fragment.
        EventBus.getDefault().unregister(eventSubscriber);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.debug(logTag, "#onDestroyView");
    }

    @Override
    public void onDestroy() {
        Logger2.debug(logTag, "#onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Logger2.debug(logTag, "#onDetach");
        super.onDetach();
    }

    private void updateTimerDetails() {
        final TimeKeeper timeKeeper = timeKeeperSource.getTimeKeeperSettings();
        // Fills timer_details with the lane and the colour's enum name, then colours the text with
        // getStatusColor for that colour.
        timerDetailsView.setText(getResources().getString(R.string.timer_details, timeKeeper.lane, timeKeeper.timeKeeperColour.name()));
        Logger2.debug(logTag, "#updateTimerDetails timeKeeper=" + timeKeeper);
        int statusColour = getStatusColor(timeKeeper.timeKeeperColour);
        timerDetailsView.setTextColor(statusColour);
    }

    private void updateStopWatchTime() {
        final RaceInfo raceInfo = getRaceInfoStore().getRaceInfo();
        final String stopWatchTimeSeconds;
        // A null elapsed time blanks the stopwatch instead of being formatted.
        if (raceInfo.elapsedTimeMillis == null) {
            stopWatchTimeSeconds = "";
        } else {
            stopWatchTimeSeconds = elapsedFormatter.format(raceInfo.elapsedTimeMillis);
        }
        Logger2.debug(logTag, "#updateStopWatchTime - elapsedTimeMillis=" + raceInfo.elapsedTimeMillis + " formattedTime=" + stopWatchTimeSeconds);
        stopWatchView.setText(stopWatchTimeSeconds);
        // The null test comes first so the comparison never unboxes null. The split repeats the
        // stopwatch text only for a positive time: 0 ms shows the formatted 0 on the stopwatch and
        // a blank split, while 1500 ms shows the same text in both.
        if ( (raceInfo.elapsedTimeMillis  == null ) || (raceInfo.elapsedTimeMillis <= 0) ) {
            splitTimeView.setText("");
        } else {
            splitTimeView.setText(stopWatchTimeSeconds);
        }

    }

    private void updateRaceControls() {
        final RaceInfo raceInfo = getRaceInfoStore().getRaceInfo();
        final boolean raceStarted = raceInfo.raceState == RaceState.Started;
        Logger2.debug(logTag, "#updateUIWithRaceInfo raceStarted=" + raceStarted + " tkStatus==" + raceInfo.timeKeeperStatus);
        // Only the paused status counts as halted; any other status, including null, is treated as
        // a running clock for the buttons.
        final boolean clockHalted = raceInfo.timeKeeperStatus == TimeKeeperStatus.paused;
        // Reset and restart are usable only while a started race is paused; a started race with a
        // running clock leaves both disabled.
        resetButton.setEnabled(raceStarted && clockHalted);
        restartButton.setEnabled(raceStarted && clockHalted);
        // Visibility cases: a started race shows restart and hides start; a race not started but
        // paused shows restart only; a race neither started nor paused shows start only. When the
        // race is not started, restart stays disabled even if visible, since enabling needs a
        // started race.
        if (raceStarted) {
            startButton.setVisibility(View.GONE);
            restartButton.setVisibility(View.VISIBLE);
        } else {
            int buttonVisValue = clockHalted ? View.GONE : View.VISIBLE;
            startButton.setVisibility(buttonVisValue);
            buttonVisValue = clockHalted ? View.VISIBLE : View.GONE;
            restartButton.setVisibility(buttonVisValue);
        }
    }
}
