package au.com.pribetia.wirelesstiming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import au.com.pribetia.obfuscated.BaseApplication;
import au.com.pribetia.obfuscated.ClientType;
import au.com.pribetia.obfuscated.RaceInfoStore;
import au.com.pribetia.obfuscated.RaceState;
import au.com.pribetia.wirelesstiming.service.WTServiceImpl;
import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

import standin.recorder.StandInRecorder;

/**
 * The starter: a service started for ClientType.Starter starts the marshalled race on a volume key.
 * The stand-in keeps Robolectric's clock (see SyncClocksTest), so the start time must be synced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "standin.recorder")
public class StarterTest {
    private StandInRecorder recorder;
    private ServiceController<WTServiceImpl> service;

    @Before
    public void setUp() throws Exception {
        recorder = Timing.startRecorder();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        recorder.stop();
        AppHost.resetEventBus();
    }

    @Test
    public void aVolumeKeyStartsTheMarshalledRace() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(WTServiceImpl.class, WTServiceImpl.createStartIntent(app,
                TimeKeeperActivity.class, R.drawable.ic_toolbar, R.string.service_title, R.string.service_text_timekeeper,
                ClientType.Starter)).create().startCommand(0, 1);
        JsonNode config = AppHost.awaitReceived(recorder, "ClientConfigRequest", 15000);
        assertNotNull(config);
        assertEquals("Starter", config.path("client").path("clientType").asText());
        AppHost.awaitSynced(recorder);

        recorder.command("marshal 2");
        RaceInfoStore race = ((BaseApplication) app).getRaceInfoStore();
        assertTrue(AppHost.await(() -> race.getRaceInfo().raceState == RaceState.Marshalled, 5000));
        // A volume key that no screen takes changes the volume, which the system broadcasts.
        long pressedOnRecordersClock = ShadowSystem.currentTimeMillis();
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        JsonNode started = AppHost.awaitReceived(recorder, "RaceStarted", 5000);
        assertNotNull(started);
        assertEquals(2, started.path("raceId").asInt());
        // The start is the key's time, even when it is sent after a sync round that had to be retried.
        assertTrue(Math.abs(started.path("serverStartTime").asLong() - pressedOnRecordersClock) < 1000);
    }
}
