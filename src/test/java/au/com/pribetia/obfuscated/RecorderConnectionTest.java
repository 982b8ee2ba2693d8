package au.com.pribetia.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import au.com.pribetia.wirelesstiming.AppHost;
import au.com.pribetia.wirelesstiming.event.TimeKeeperStatusChanged;
import au.com.pribetia.wirelesstiming.event.WTPing;
import au.com.pribetia.wirelesstiming.event.WatchStopped;
import au.com.pribetia.wirelesstiming.timekeeper.R;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.greenrobot.event.EventBus;
import de.tavendo.autobahn.WebSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.recorder.StandInRecorder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Finding the Recorder and talking to it, through the real service against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecorderConnectionTest {
    /** A beacon port the app does not listen on, so it finds the stand-in only as each test says. */
    private static final int UNHEARD_BEACON_PORT = 8018;

    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInRecorder recorder;

    @Before
    public void setUp() throws Exception {
        AppHost.resetEventBus();
        recorder = new StandInRecorder(UNHEARD_BEACON_PORT);
    }

    @After
    public void tearDown() {
        host.stop();
        recorder.stop();
    }

    @Test
    public void manualLocateShowsTheUnreachableRecorderThenRetriesUntilItIsUp() throws Exception {
        int port;
        // Binding port 0 yields a free port, closed again at once so nothing listens there when
        // the app first tries it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        TestSupport.manualLocate(port);
        TestSupport.Events events = TestSupport.Events.capture();
        TimeKeeperActivity activity = host.start();
        // The socket never opens (close code 2), at start and at the screen's resume: error dialog,
        // and a new attempt 10 s later.
        String expected = app.getString(R.string.io_error_manuallocate_message, "127.0.0.1", String.valueOf(port));
        // Both conditions are polled together, so the wait ends only once the dialog text and two
        // failed attempts are all seen.
        assertTrue(AppHost.await(() -> expected.equals(TestSupport.dialogMessage(activity, "error_locating_recorder_dialog"))
                && events.of(ConnectionClosed.class).stream().filter(e -> e.closeCode == WebSocket.ConnectionHandler.CLOSE_CANNOT_CONNECT).count() >= 2, 10000));
        recorder = new StandInRecorder(UNHEARD_BEACON_PORT, port);
        recorder.start();
        assertTrue(TestSupport.awaitConnectionState(activity, "Connected", 20000));
    }

    @Test
    public void searchingReportsBadBeaconsAndFailedSendsAndFollowsChangedSettings() throws Exception {
        recorder.start();
        TimeKeeperActivity activity = host.start();
        TestSupport.Events events = TestSupport.Events.capture();
        assertTrue(TestSupport.awaitConnectionState(activity, "Searching", 5000));

        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] bad = "{not a beacon".getBytes(StandardCharsets.UTF_8);
            // Sent straight to the default beacon port the app listens on; the dialog must name
            // auto locate and port 8020.
            socket.send(new DatagramPacket(bad, bad.length, InetAddress.getLoopbackAddress(), StandInRecorder.DEFAULT_BEACON_PORT));
        }
        String parseError = app.getString(R.string.beacon_cant_be_parsed_error_template, app.getString(R.string.auto_locate), 8020);
        assertTrue(AppHost.await(() -> parseError.equals(TestSupport.dialogMessage(activity, "error_locating_recorder_dialog")), 5000));

        WatchStopped stop = MessageFactory.createWatchStopped(new TimeKeeper(1, TimeKeeperColour.Red), 5, 1000, null);
        ((BaseApplication) app).getMessageSender().sendMessage(stop);
        // A send while unconnected is reported as SendFailed carrying NotConnectedException.
        assertTrue(AppHost.await(() -> !events.of(SendFailed.class).isEmpty(), 5000));
        assertTrue(events.of(SendFailed.class).get(0).error instanceof NotConnectedException);

        // A changed server setting restarts locating, now on the port the stand-in beacons to.
        AppHost.settings("recorder.beacon.port.broadcast", String.valueOf(UNHEARD_BEACON_PORT));
        // Checked without waiting: the settings change puts up the locating dialog before any
        // beacon is heard.
        assertEquals(app.getString(R.string.looking_for_server), TestSupport.dialogMessage(activity, "locating_recorder_dialog"));
        assertTrue(TestSupport.awaitConnectionState(activity, "Connected", 15000));
    }

    @Test
    public void multicastBeaconLocatesTheRecorder() throws Exception {
        // lo may carry the beacon group only in a network namespace of the test's own (.ci/run).
        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
        // Only lo may exist, since the test changes lo's multicast flag and addresses with the ip
        // command.
        assertTrue("run in a network namespace of its own", interfaces.size() == 1 && interfaces.get(0).isLoopback());
        // lo must have multicast on to carry the group sends.
        ip("link", "set", "lo", "multicast", "on");
        ip("addr", "add", "192.0.2.1/32", "dev", "lo"); // a documentation address: routes nowhere
        try (MulticastSocket socket = new MulticastSocket()) {
            recorder.start();
            TimeKeeperActivity activity = host.start();
            // Sends go out through lo so the datagram reaches the app in the same namespace.
            socket.setNetworkInterface(NetworkInterface.getByName("lo"));
            byte[] beacon = ("{\"recorderLocation\":\"" + recorder.getLocation() + "\"}").getBytes(StandardCharsets.UTF_8);
            // A one-element array lets the polling lambda update the time of the last send.
            long[] lastSent = {0};
            assertTrue(AppHost.await(() -> {
                if (System.currentTimeMillis() - lastSent[0] > 500) {
                    lastSent[0] = System.currentTimeMillis();
                    try {
                        socket.send(new DatagramPacket(beacon, beacon.length, InetAddress.getByName("239.0.80.20"), 8020));
                    } catch (java.io.IOException e) {
                        // Rethrown unchecked, so a failed send ends the wait with an error.
                        throw new IllegalStateException(e);
                    }
                }
                return recorder.clientCount() == 1;
            }, 20000));
        } finally {
            // In finally, so lo's address and flag are undone even when the wait fails.
            ip("addr", "del", "192.0.2.1/32", "dev", "lo");
            ip("link", "set", "lo", "multicast", "off");
        }
    }

    @Test
    public void registersItsLaneAndConnectsAndDisconnectsFromTheMenu() throws Exception {
        recorder.start();
        TestSupport.manualLocate(recorder.getPort());
        // Lane 4 and colour Blue, checked in the registration below, and a sync error margin of
        // 1000 ms.
        AppHost.settings("timekeeper.lane", 4, "timekeeper.colour", "Blue", "general.acceptableSyncClocksErrorMargin", 1000);
        TimeKeeperActivity activity = host.start();
        assertTrue(TestSupport.awaitConnectionState(activity, "Connected", 15000));
        JsonNode request = AppHost.awaitReceived(recorder, "ClientConfigRequest", 5000);
        // The registration must carry the client id the message sender holds, the fixed type and
        // platform, versionCode 1000000, and the lane and colour from settings.
        assertEquals(((BaseApplication) app).getMessageSender().getClientId(), request.path("client").path("clientId").asText());
        assertEquals("TimeKeeper", request.path("client").path("clientType").asText());
        assertEquals("Android", request.path("client").path("platform").asText());
        assertEquals(1000000, request.path("client").path("versionCode").asInt());
        assertEquals(4, request.path("timeKeeper").path("lane").asInt());
        assertEquals("Blue", request.path("timeKeeper").path("timeKeeperColour").asText());
        // Liveness: pings follow the registration (a disconnect right after one meets no send).
        AppHost.awaitSynced(recorder);
        assertNotNull(AppHost.awaitReceived(recorder, "WTPing", 15000));

        shadowOf(activity).clickMenuItem(R.id.drop_down_disconnect_item);
        assertTrue(TestSupport.awaitConnectionState(activity, "Disconnected", 5000));
        AppHost.await(() -> false, 1500); // a disconnect by the user is not followed by a reconnect
        assertEquals(0, recorder.clientCount());
        shadowOf(activity).clickMenuItem(R.id.connect_item);
        assertTrue(TestSupport.awaitConnectionState(activity, "Connected", 15000));
        assertNotNull(AppHost.awaitReceived(recorder, "ClientConfigRequest", 5000));
    }

    /** Close code 1000 ends the connection; a network change, or any other code, connects again. */
    @Test
    public void closeCodesAndNetworkChangesDecideTheReconnect() throws Exception {
        recorder.start();
        TestSupport.manualLocate(recorder.getPort());
        AppHost.settings("general.acceptableSyncClocksErrorMargin", 1000);
        TimeKeeperActivity activity = host.start();
        AppHost.awaitSynced(recorder);
        // The plain close ends the connection: Disconnected, and no client after 1.5 s.
        closeRightAfterAPing("close");
        assertTrue(TestSupport.awaitConnectionState(activity, "Disconnected", 5000));
        AppHost.await(() -> false, 1500);
        assertEquals(0, recorder.clientCount());
        // A connectivity broadcast alone reconnects, seen as a second ClientConfigRequest.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppHost.await(() -> received("ClientConfigRequest").size() == 2, 10000));

        // Code 1001 reconnects by itself, giving the third registration.
        closeRightAfterAPing("close 1001");
        assertTrue(AppHost.await(() -> received("ClientConfigRequest").size() == 3, 10000));
    }

    @Test
    public void inboundMessagesAreAckedOnceProcessedOnceAndPingsAnswered() throws Exception {
        recorder.start();
        TestSupport.manualLocate(recorder.getPort());
        host.start();
        TestSupport.Events events = TestSupport.Events.capture();
        assertNotNull(AppHost.awaitReceived(recorder, "ClientConfigRequest", 15000));

        ObjectNode status = recorder.newMessage("TimeKeeperStatusChanged");
        status.putObject("timeKeeper").put("lane", 1).put("timeKeeperColour", "Red");
        status.put("timeKeeperStatus", "active").put("ackRequired", true);
        // The same message and messageId sent twice with ackRequired: both copies must be acked,
        // yet only one TimeKeeperStatusChanged reaches the bus.
        recorder.broadcast(status);
        recorder.broadcast(status);
        long id = status.path("messageId").asLong();
        assertTrue(AppHost.await(() -> acksOf(id) == 2, 5000));
        assertEquals(1, events.of(TimeKeeperStatusChanged.class).size());

        recorder.command("ping");
        long pingId = recorder.sent().stream().filter(m -> m.path("type").asText().equals("WTPing")).findFirst().get().path("messageId").asLong();
        JsonNode pong = AppHost.awaitReceived(recorder, "WTPong", 5000);
        assertEquals(pingId, pong.path("pingMessageId").asLong());
    }

    /**
     * A Recorder that neither acks nor answers pings: the ping is resent under its id every 5 s,
     * then given up with the reconnect prompt; a cancelled message is not resent; the overdue pong
     * reconnects. About 40 s.
     */
    @Test
    public void silentRecorderGetsResendsThenTheReconnectPromptThenAReconnect() throws Exception {
        recorder.start();
        // With acks and pongs off, nothing the app sends is ever acknowledged or answered.
        recorder.command("acks off");
        recorder.command("pongs off");
        TestSupport.manualLocate(recorder.getPort());
        TestSupport.Events events = TestSupport.Events.capture();
        TimeKeeperActivity activity = host.start();
        assertNotNull(AppHost.awaitReceived(recorder, "ClientConfigRequest", 15000));

        WatchStopped stop = MessageFactory.createWatchStopped(new TimeKeeper(1, TimeKeeperColour.Red), 5, 1000, null);
        ((BaseApplication) app).getMessageSender().sendMessage(stop);
        assertTrue(AppHost.await(() -> events.of(SendSucceeded.class).stream().anyMatch(e -> e.message == stop), 5000));
        EventBus.getDefault().post(new MessageCancelled(stop.messageId));

        assertTrue(AppHost.await(() -> !events.of(MaxAttemptsExceeded.class).isEmpty(), 40000));
        BaseMessage ping = events.of(MaxAttemptsExceeded.class).get(0).message;
        assertTrue(ping instanceof WTPing);
        // Five sends share the ping's id; the not-acknowledged events carry attempts 1 to 4 before
        // the limit is reported.
        assertEquals(5, received("WTPing").stream().filter(m -> m.path("messageId").asLong() == ping.messageId).count());
        assertEquals(List.of(1, 2, 3, 4), events.of(MessageNotAcknowledgedEvent.class).stream()
                .filter(e -> e.message == ping).map(e -> e.sendAttempts).collect(Collectors.toList()));
        assertEquals(app.getString(au.com.pribetia.wirelesstiming.timekeeper.R.string.maxAttemptsMessage), TestSupport.dialogMessage(activity, "alert_dialog"));

        // The overdue pong causes one reconnect, seen as the second registration and a single
        // PongOverdueEvent.
        assertTrue(AppHost.await(() -> received("ClientConfigRequest").size() == 2, 20000));
        assertEquals(1, events.of(PongOverdueEvent.class).size());
        assertEquals(1, received("WatchStopped").size());
    }

    @Test
    public void wifiSignalIsShownOnTheTimekeeperScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadows report an active Wi-Fi network, SSID StandInNet at -55 dBm, which the screen
        // must show as "SSID: rssi dBm".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("StandInNet");
        shadowOf(wifi).setRssi(-55);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        TimeKeeperActivity activity = host.start();
        TextView signal = activity.findViewById(R.id.signalText);
        // contentEquals, since getText returns a CharSequence that need not be a String.
        assertTrue(AppHost.await(() -> "StandInNet: -55 dBm".contentEquals(signal.getText()), 5000));
    }

    private List<JsonNode> received(String type) {
        return recorder.received().stream().filter(m -> type.equals(m.path("type").asText())).collect(Collectors.toList());
    }

    /**
     * Closes once the Recorder has acked a ping that comes after this call, so no ping or resend is
     * due for seconds: a send that fails on the closed socket would reconnect as well.
     */
    private void closeRightAfterAPing(String command) {
        int pings = received("WTPing").size();
        assertTrue(AppHost.await(() -> received("WTPing").size() > pings && recorder.sent().stream().anyMatch(m ->
                m.path("acknowledgedMessageId").asLong() == received("WTPing").get(pings).path("messageId").asLong()), 15000));
        recorder.command(command);
    }

    private long acksOf(long id) {
        // Each duplicate ack counts separately, which lets a test see both acks of a message sent
        // twice.
        return received("AcknowledgementMessage").stream().filter(m -> m.path("acknowledgedMessageId").asLong() == id).count();
    }

    /**
     * Runs ip with the given arguments, its output passed to the test's console, and fails with
     * the command's text on a non-zero exit.
     */
    private static void ip(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "ip";
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).inheritIO().start();
        assertEquals("ip " + String.join(" ", args), 0, process.waitFor());
    }
}
