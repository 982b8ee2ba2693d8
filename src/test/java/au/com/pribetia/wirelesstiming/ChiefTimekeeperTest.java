/*
 * Tests of the chief timekeeper, turned on by a setting before each test, with the recorder
 * started first. startWithRows marshals and starts race 9, waits until the watch shows at least
 * 0.2, then presses volume down once per wanted row, waiting for each new row to appear. Each row
 * then gets a lane from its spinner through pickLane, and lanes reads what a row's spinner still
 * offers. The send button is enabled only once both remaining rows have lanes. The second test
 * sends while the recorder is down, recreates the screen through a Parcel, and expects the kept
 * result to be sent once the recorder is back.
 */
package au.com.pribetia.wirelesstiming;

import static au.com.pribetia.wirelesstiming.Timing.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import au.com.pribetia.obfuscated.ResultArrayAdapter;
import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import com.fasterxml.jackson.databind.JsonNode;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.recorder.StandInRecorder;

/** The chief timekeeper: a row per own stop, a lane per row, the results sent together. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp") // room for every row
public class ChiefTimekeeperTest {
    private final AppHost host = new AppHost();
    private StandInRecorder recorder;

    @Before
    public void setUp() throws Exception {
        recorder = Timing.startRecorder();
        AppHost.settings("timekeeper.chiefTimekeeper", true);
    }

    @After
    public void tearDown() {
        host.stop();
        recorder.stop();
    }

    private static View row(ListView list, int position) {
        // getChildAt counts from the first visible row, so position 2 with first visible 0 is
        // child 2; a row scrolled out gives null, hence the tall screen qualifier.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The lanes a row's spinner offers, without the empty choice. */
    private static List<Object> lanes(View row) {
        Spinner spinner = row.findViewById(R.id.lane);
        List<Object> lanes = new ArrayList<>();
        // Starts at 1 to skip the empty choice at position 0.
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
            lanes.add(spinner.getAdapter().getItem(i));
        }
        return lanes;
    }

    private static void pickLane(View row, int lane) {
        Spinner spinner = row.findViewById(R.id.lane);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Items are compared as Integers, so a lane already taken by another row and no longer
            // offered ends in the AssertionError.
            if (Integer.valueOf(lane).equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("lane " + lane + " not offered");
    }

    /** Connects, runs race 9 and stops the chief's watch the given number of times. */
    private ListView startWithRows(TimeKeeperActivity activity, int rows) {
        ListView list = activity.findViewById(R.id.resultList);
        recorder.command("marshal 9");
        assertTrue(Timing.shows(activity, R.id.raceDescription, "Event 9 Heat 1\nStand-in race 9"));
        recorder.command("start");
        // A string comparison: "0.19" sorts below "0.2", and "0.21" and "1.05" above it.
        assertTrue(AppHost.await(() -> text(activity, R.id.elapsedTime).compareTo("0.2") >= 0, 5000));
        for (int stops = 1; stops <= rows; stops++) {
            Timing.pressVolumeDown(activity);
            // A fresh variable per stop, since the lambda needs an effectively final value.
            int count = stops;
            assertTrue(AppHost.await(() -> list.getChildCount() == count, 3000));
            // Keeps successive stops at least 120 ms apart.
            AppHost.await(() -> false, 120);
        }
        return list;
    }

    @Test
    public void ownStopsBecomeRowsThatAreSentWithTheirLanes() {
        TimeKeeperActivity activity = Timing.startSynced(host, recorder);
        assertEquals("Chief timekeeper (lane 999, Red)", text(activity, R.id.timerDetails));
        View send = activity.findViewById(R.id.sendResultsButton);
        ListView list = startWithRows(activity, 3);
        // Removing the middle one of three rows leaves two.
        row(list, 2).findViewById(R.id.removeButton).performClick();
        assertTrue(AppHost.await(() -> list.getChildCount() == 2, 3000));
        assertFalse(send.isEnabled());

        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8), lanes(row(list, 1)));
        pickLane(row(list, 0), 3);
        // Lane 3, now held by row 0, drops out of row 1's choices.
        assertTrue(AppHost.await(() -> !lanes(row(list, 1)).contains(3), 3000));
        assertFalse(send.isEnabled());
        pickLane(row(list, 1), 5);
        assertTrue(AppHost.await(send::isEnabled, 3000));
        String firstTime = rowText(row(list, 0), R.id.time);
        send.performClick();

        JsonNode published = AppHost.awaitReceived(recorder, "ChiefTimeKeeperPublished", 5000);
        assertNotNull(published);
        assertEquals(9, published.path("raceId").asInt());
        assertEquals(999, published.path("timeKeeper").path("lane").asInt());
        JsonNode laneTimes = published.path("laneTimes");
        assertEquals(2, laneTimes.size());
        assertEquals(3, laneTimes.get(0).path("laneNr").asInt());
        assertEquals(5, laneTimes.get(1).path("laneNr").asInt());
        int first = laneTimes.get(0).path("elapsedMillis").asInt();
        // The row shows seconds and hundredths cut down, not rounded: 12345 ms gives 12 and 345 /
        // 10 = 34, so "12.34".
        assertEquals(String.format("%d.%02d", first / 1000, first % 1000 / 10), firstTime);
        assertTrue(laneTimes.get(1).path("elapsedMillis").asInt() > first);
        // Once sent, there is nothing left to send.
        assertFalse(send.isEnabled());
    }

    /** The screen is recreated (turned, say): its saved state goes through a Parcel, as on a device. */
    private void recreateThroughAParcel() {
        Bundle state = new Bundle();
        host.activity.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds so the bundle is read from the start of what was written.
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // Without the test's class loader the bundle could not rebuild the app's own Parcelable
        // values.
        restored.setClassLoader(getClass().getClassLoader());
        parcel.recycle();
        host.activity.pause().stop().destroy();
        host.activity = Robolectric.buildActivity(TimeKeeperActivity.class).create(restored).start()
                .restoreInstanceState(restored).postCreate(restored).resume().visible();
    }

    @Test
    public void unsentResultsAreAlertedKeptAcrossRecreationAndSentWhenTheRecorderIsBack() throws Exception {
        TimeKeeperActivity activity = Timing.startSynced(host, recorder);
        ListView list = startWithRows(activity, 1);
        pickLane(row(list, 0), 4);
        View send = activity.findViewById(R.id.sendResultsButton);
        assertTrue(AppHost.await(send::isEnabled, 3000));
        recorder.stop();
        // The send below then fails, which raises the alert.
        assertTrue(AppHost.await(() -> !"Connected".equals(text(activity, R.id.connection_state)), 10000));

        send.performClick();
        android.app.AlertDialog alert = Timing.awaitAlert();
        assertNotNull(alert);
        assertTrue(Timing.message(alert).startsWith("Sending the results failed ("));
        // The old adapter's private listener is read before recreation, so the test can check that
        // it was unregistered.
        Field listenerField = ResultArrayAdapter.class.getDeclaredField("eventListener");
        listenerField.setAccessible(true);
        Object oldListener = listenerField.get(list.getAdapter());
        recreateThroughAParcel();
        assertFalse(EventBus.getDefault().isRegistered(oldListener)); // the gone list's adapter loads no meets

        recorder.start();
        // 15 s leaves time for reconnecting and for resending the kept row.
        JsonNode published = AppHost.awaitReceived(recorder, "ChiefTimeKeeperPublished", 15000);
        assertNotNull(published);
        assertEquals(4, published.path("laneTimes").get(0).path("laneNr").asInt());
    }

    private static String rowText(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
