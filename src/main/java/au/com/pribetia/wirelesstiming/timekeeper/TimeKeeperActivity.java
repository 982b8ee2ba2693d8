/*
 * Hosts the timekeeper screen and uses the volume keys as a stop button. Each onStart chooses one
 * of three layouts from the settings: manual timekeeper, chief timekeeper, or automatic stopwatch.
 * The chosen layout's fragment is added only if its tag is not already present, and the other main
 * fragments are removed. onCreate starts the timing service. Volume-key stops go to the service
 * through executeTimingAction, but only for a started race with an active timekeeper, and only
 * when the volume-rocker setting, read again at each start, allows it. The audio handler listens
 * on the default EventBus from onStart to onStop.
 */
package au.com.pribetia.wirelesstiming.timekeeper;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import au.com.pribetia.obfuscated.AppSettings;
import au.com.pribetia.obfuscated.AudioSignalEventHandler;
import au.com.pribetia.obfuscated.BaseActivity;
import au.com.pribetia.obfuscated.ClientType;
import au.com.pribetia.obfuscated.TimeKeeper;
import au.com.pribetia.obfuscated.Logger2;
import au.com.pribetia.obfuscated.RaceInfo;
import au.com.pribetia.obfuscated.RaceState;
import au.com.pribetia.obfuscated.TimeKeeperStatus;
import au.com.pribetia.wirelesstiming.service.WTServiceImpl;
import au.com.pribetia.wirelesstiming.settings.SettingsActivity;

import de.greenrobot.event.EventBus;

public final class TimeKeeperActivity extends BaseActivity {

    private static final String TAG = "WT." + TimeKeeperActivity.class.getSimpleName();
    private AppSettings timeKeeperStore;
    private boolean allowVolumeToStop;
    /**
     * Registered in onStart and unregistered in onStop, so it receives events only while the
     * activity is started.
     */
    private final Object busListener = new AudioSignalEventHandler(this);


    public static String getLogTag() {
        return TAG;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                Logger2.debug(TAG, "#onKeyDown VOLUME keyCode=" + keyCode + " allowVolumeButtonToStopRace=" + allowVolumeToStop);
                if (allowVolumeToStop) {
                    RaceInfo snapshot = getRaceInfoStore().getRaceInfo();
                    // Only a running race with an active timekeeper is stopped. A paused or
                    // inactive timekeeper, or any other race state, is ignored, but the key is
                    // still consumed.
                    if (snapshot.raceState == RaceState.Started && snapshot.timeKeeperStatus == TimeKeeperStatus.active) {
                        // Wall-clock time is read at the key press and handed to the service as
                        // the stop time.
                        long localTime = System.currentTimeMillis();
                        Logger2.debug(TAG, "#onKeyDown stopping watch at " + localTime);
                        stopWatch(localTime);
                    } else {
                        if (snapshot.timeKeeperStatus != TimeKeeperStatus.active) {
                            Logger2.debug(TAG, "#onKeyDown VOLUME ignoring because timekeeper=" + snapshot.timeKeeperStatus);
                        } else {
                            Logger2.debug(TAG, "#onKeyDown VOLUME ignoring because raceState=" + snapshot.raceState);
                        }

                    }
                    // Returning true in both branches keeps the key from reaching super.onKeyDown,
                    // so it does not change the volume.
                    return true;
                } else {
                    Logger2.debug(TAG, "#stopRace onClick - ignoring volume rockers to stopRace due to preferences");
                    // Limits the hint toast to one per 5000 ms. With lastVolumeToastTime at 0 the
                    // first press shows it; a press 3000 ms later is silent, and one 6000 ms later
                    // shows it again.
                    if (lastVolumeToastTime + 5000L < System.currentTimeMillis()) {
                        lastVolumeToastTime = System.currentTimeMillis();
                        Toast.makeText(this, R.string.error_ignoring_volume_rocker_for_race_stop, Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Key-up is consumed as well, matching onKeyDown, so releasing the key has no
                // default effect.
                Logger2.debug(TAG, "#onKeyUp keyCode=" + keyCode);
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Wall-clock time of the last hint toast; it is 0 until the first one, so the first ignored
     * press shows the toast.
     */
    private long lastVolumeToastTime;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug(TAG, "onCreate - start");


        setContentView(R.layout.activity_main);
        // Passes this activity class, the icon and string resources, and the TimeKeeper client
        // type to the service's start intent.
        startService(WTServiceImpl.createStartIntent(getApplication(), TimeKeeperActivity.class, R.drawable.ic_toolbar, R.string.service_title, R.string.service_text_timekeeper, ClientType.TimeKeeper));

        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setLogo(R.drawable.ic_toolbar);
        setSupportActionBar(mToolbar);
        // Safe to dereference only after setSupportActionBar has installed the toolbar as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        timeKeeperStore = new AppSettings(getApplicationContext());
        Logger2.debug(TAG, "onCreate - finished");
    }

    @Override
    public void onStart() {
        Logger2.debug(TAG, "onStart Activity=" + this);
        super.onStart();
        configureWatchFragments();

        // Read on each start, so a change made in the settings screen applies when the user
        // returns.
        allowVolumeToStop = timeKeeperStore.isVolumeRockerEnabled();

        EventBus.getDefault().register(busListener);
    }

    @Override
    public void onStop() {
        Logger2.debug(TAG, "onStop");
        EventBus.getDefault().unregister(busListener);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger2.debug(TAG, "onDestroy");

        super.onDestroy();
    }

    @Override
    public TimeKeeper getLaneInfo() {
        return timeKeeperStore.getTimeKeeperSettings();
    }

    @Override
    public Intent getSettingsIntent() {
        return new Intent(this, SettingsActivity.class);
    }

    @Override
    public boolean isSessionActive() {
        return true;
    }

    @Override
    public void refreshUi() {
        // KitKat and later get immersive mode with the navigation bar hidden. Older versions can
        // only hide the navigation bar, which comes back on the next touch.
        getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }


    private void configureWatchFragments() {
        Logger2.info(TAG, "#configureWatchFragments");
        FragmentManager fragmentManager = getFragmentManager();
        StopWatchFragment wtFragment;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Manual mode is checked first, so settings that mark both manual and chief pick the
        // manual layout.
        if (timeKeeperStore.isManualTimekeeper()) {
            Logger2.info(TAG, "#configureWatchFragments - add Manual");
            removeFragment(transaction, getStopWatchFragment());
            removeFragment(transaction, getChiefTimekeeperFragment());
            // The manual layout has neither clock sync nor connection fragments, so both are
            // removed.
            removeSyncClocksFragment(transaction);
            removeConnectionFragment(transaction);

            ManualStopWatchFragment manualWT = getManualStopWatchFragment();
            // Added only when absent, so running this on every onStart does not stack duplicates
            // in the main container.
            if (manualWT == null) {
                transaction.add(R.id.main_container, ManualStopWatchFragment.newInstance(), "manual_stop_watch_tag");
            }
        } else if (timeKeeperStore.isChiefTimekeeper()) {
            Logger2.info(TAG, "#configureWatchFragments - is Chief Timekeeper");
            removeFragment(transaction, getManualStopWatchFragment());
            removeFragment(transaction, getStopWatchFragment());
            addSyncClocksFragment(transaction, R.id.syncClocks_container);
            addConnectionFragment(transaction, R.id.connection_container);
            ChiefTimekeeperFragment chiefTimekeeperFragment = getChiefTimekeeperFragment();
            if (chiefTimekeeperFragment == null) {
                transaction.add(R.id.main_container, ChiefTimekeeperFragment.newInstance(), "chief_timekeeper_tag");
            }
        } else {
            Logger2.info(TAG, "#configureWatchFragments - add Auto");
            removeFragment(transaction, getManualStopWatchFragment());
            removeFragment(transaction, getChiefTimekeeperFragment());
            addSyncClocksFragment(transaction, R.id.syncClocks_container);
            addConnectionFragment(transaction, R.id.connection_container);


            wtFragment = getStopWatchFragment();  // If the watch fragment exists, then do nothing. else:
            if (wtFragment == null) {
                transaction.add(R.id.main_container, StopWatchFragment.newInstance(), "stop_watch_tag");
            }
        }

        // All removals and additions go into one commit; commit only schedules the transaction,
        // and the fragment manager applies it later.
        transaction.commit();


    }



    /**
     * If getService() returns null, the stop is dropped and only logged.
     */
    private void stopWatch(final long localTime) {
        if (getService() != null) {
            getService().executeTimingAction(localTime);

        } else {
            Logger2.info(TAG, "Attempting to stopWatch but WTService not yet initialised");
        }
    }

    @Nullable
    private StopWatchFragment getStopWatchFragment() {
        // Find the currently installed StopWatchFragment.
        return (StopWatchFragment) this.getFragmentManager().findFragmentByTag("stop_watch_tag");
    }

    @Nullable
    private ChiefTimekeeperFragment getChiefTimekeeperFragment() {
        // Find the currently installed ChiefTimekeeperFragment.
        return (ChiefTimekeeperFragment) this.getFragmentManager().findFragmentByTag("chief_timekeeper_tag");
    }

    @Nullable
    private ManualStopWatchFragment getManualStopWatchFragment() {
        // Find the currently installed ManualStopWatchFragment.
        return (ManualStopWatchFragment) this.getFragmentManager().findFragmentByTag("manual_stop_watch_tag");
    }

    /**
     * Tolerates null, so callers can pass a lookup result that found nothing.
     */
    private void removeFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.remove(fragment);
        }
    }
}
