/*
 * Stand-in for the Recorder server, written for running and testing the app here. It is no part
 * of the app, and uses none of the app's classes: messages are built with Jackson's tree model.
 */
package standin.recorder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A plain Recorder on 127.0.0.1: WebSocket at /websocket, a few HTTP paths, a UDP beacon once a
 * second to 127.0.0.1:beaconPort, and typed commands that send race events to every client.
 */
public class StandInRecorder {
    public static final int DEFAULT_BEACON_PORT = 8019;
    /** The app's own version 1.0.0 packed as A*1e6+B*1e3+C, so no upgrade is offered. */
    public static final int DEFAULT_CLIENT_VERSION = 1_000_000;
    private static final List<String> COLOURS = List.of("Red", "Yellow", "Blue", "TouchPad");
    private static final List<String> STATUSES = List.of("active", "inactive", "paused");
    /** Traffic that runs all the time; it is answered but not printed. */
    private static final List<String> ROUTINE = List.of("SyncClocksRequest", "SyncClocksResponse", "WTPing", "WTPong", "AcknowledgementMessage");
    /** An empty zip archive (end-of-central-directory record only) served as the apk. */
    private static final byte[] APK = {0x50, 0x4b, 0x05, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private final ObjectMapper mapper = new ObjectMapper();
    private final int beaconPort;
    private final int requestedPort;
    private final AtomicLong lastMessageId = new AtomicLong(System.currentTimeMillis());
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final List<JsonNode> received = new ArrayList<>();      // guarded by itself
    private final Map<String, Integer> handedOut = new HashMap<>(); // type -> count returned by awaitReceived
    private final List<JsonNode> sent = new CopyOnWriteArrayList<>();
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    private final Map<String, String> uploadContents = new ConcurrentHashMap<>(); // file name -> content
    private Server server;
    private DatagramSocket beaconSocket;
    private ScheduledExecutorService beaconTimer;

    // Race state reported by ClientConfigResponse; guarded by this.
    private int meetId = 1;
    private Integer raceId;
    private int lastRaceId;
    private ObjectNode raceDetails;
    private String raceState = "Unmarshalled";
    private Long serverStartTime;
    private Integer finalElapsedMillis;
    private String athleteName;
    private String defaultStatus = "inactive";
    private final Map<String, String> statuses = new HashMap<>();      // "lane/Colour" -> status
    private final Map<String, Integer> stoppedMillis = new HashMap<>(); // "lane/Colour" -> last stop
    private int availableClientVersion = DEFAULT_CLIENT_VERSION;
    // "acks off" / "pongs off": a Recorder that stops acknowledging or answering pings.
    private volatile boolean acking = true;
    private volatile boolean ponging = true;

    public StandInRecorder(int beaconPort) {
        this(beaconPort, 0);
    }

    /** @param httpPort 0 picks a free port; see {@link #getPort()}. */
    public StandInRecorder(int beaconPort, int httpPort) {
        this.beaconPort = beaconPort;
        this.requestedPort = httpPort;
    }

    public synchronized void start() throws IOException {
        if (server != null) return;
        server = new Server(requestedPort);
        server.start(0, true); // no read timeout, so idle WebSockets stay open
        beaconSocket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        beaconTimer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stand-in-recorder-beacon");
            t.setDaemon(true);
            return t;
        });
        beaconTimer.scheduleAtFixedRate(this::sendBeacon, 0, 1, TimeUnit.SECONDS);
        log("recorder: listening on " + getLocation() + ", beacon to 127.0.0.1:" + beaconPort);
    }

    public synchronized void stop() {
        if (server == null) return;
        beaconTimer.shutdownNow();
        beaconSocket.close();
        closeSessions(NanoWSD.WebSocketFrame.CloseCode.NormalClosure);
        server.stop();
        server = null;
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getListeningPort();
    }

    public int getBeaconPort() {
        return beaconPort;
    }

    /** "127.0.0.1:port", as sent in the beacon. */
    public String getLocation() {
        return "127.0.0.1:" + getPort();
    }

    public int clientCount() {
        return sessions.size();
    }

    /** A copy of every message received so far, oldest first. */
    public List<JsonNode> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Messages this stand-in has sent (one entry per message, however many clients got it). */
    public List<JsonNode> sent() {
        return new ArrayList<>(sent);
    }

    /** File names of the log parts uploaded to /sendlogs. */
    public List<String> uploads() {
        return new ArrayList<>(uploads);
    }

    /** The content of the uploaded log part with this file name, or null. */
    public String uploadContent(String fileName) {
        return uploadContents.get(fileName);
    }

    public void clearReceived() {
        synchronized (received) {
            received.clear();
            handedOut.clear();
        }
    }

    /**
     * The oldest received message of this type that no earlier call has returned, waiting up to
     * timeoutMillis for one to arrive; null on timeout. Messages received before the call count.
     */
    public JsonNode awaitReceived(String type, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (received) {
            while (true) {
                int skip = handedOut.getOrDefault(type, 0);
                int seen = 0;
                for (JsonNode message : received) {
                    if (type.equals(message.path("type").asText()) && seen++ == skip) {
                        handedOut.put(type, skip + 1);
                        return message;
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) return null;
                received.wait(left);
            }
        }
    }

    /** A new message of this type with a fresh messageId and ackRequired false. */
    public ObjectNode newMessage(String type) {
        ObjectNode message = mapper.createObjectNode();
        message.put("type", type);
        message.put("messageId", lastMessageId.incrementAndGet());
        message.put("ackRequired", false);
        return message;
    }

    /** Sends the message to every open WebSocket session. */
    public void broadcast(ObjectNode message) {
        String text = message.toString();
        log("recorder -> " + text + (sessions.isEmpty() ? "   (no clients connected)" : ""));
        sent.add(message);
        for (Session session : sessions) session.sendText(text);
    }

    private void send(Session session, ObjectNode message) {
        String text = message.toString();
        if (!ROUTINE.contains(message.path("type").asText())) log("recorder -> " + text);
        session.sendText(text);
        sent.add(message); // after the write, so a close that follows it reaches the client later
    }

    // ---------------------------------------------------------------- commands

    /** Runs one typed command; false if it was unknown or could not be done (a reason is printed). */
    public boolean command(String line) {
        String[] words = line.trim().split("\\s+");
        String name = words[0].toLowerCase(Locale.ROOT);
        try {
            ObjectNode event;
            switch (name) {
                case "": return true;
                case "help": printHelp(); return true;
                case "meet": event = meet(Integer.parseInt(words[1])); break;
                case "marshal": event = marshal(words.length > 1 ? Integer.valueOf(words[1]) : null); break;
                case "start": event = startRace(); break;
                case "finalise": event = endRace("RaceFinalised"); break;
                case "reset": event = endRace("RaceReset"); break;
                case "delete": event = endRace("RaceDeleted"); break;
                case "status": event = status(Integer.parseInt(words[1]), words[2], words[3]); break;
                case "ping":
                    event = newMessage("WTPing");
                    event.put("localStartTime", System.currentTimeMillis());
                    event.put("pongRequired", true);
                    break;
                case "upgrade":
                    synchronized (this) { availableClientVersion = Integer.parseInt(words[1]); }
                    log("recorder: the next ClientConfigResponse offers availableClientVersion " + words[1]);
                    return true;
                case "close":
                    closeSessions(words.length > 1 ? NanoWSD.WebSocketFrame.CloseCode.find(Integer.parseInt(words[1])) : NanoWSD.WebSocketFrame.CloseCode.NormalClosure);
                    return true;
                case "acks": acking = !"off".equalsIgnoreCase(words[1]); return true;
                case "pongs": ponging = !"off".equalsIgnoreCase(words[1]); return true;
                default:
                    log("recorder: unknown command '" + line.trim() + "'");
                    printHelp();
                    return false;
            }
            if (event == null) return false;
            broadcast(event);
            return true;
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            log("recorder: bad arguments for '" + line.trim() + "' (" + e.getMessage() + "); type help");
            return false;
        }
    }

    private void printHelp() {
        log("commands: meet <id> | marshal [raceId] | start | finalise | reset | delete\n"
                + "          status <lane> <Red|Yellow|Blue|TouchPad> <active|inactive|paused>\n"
                + "          ping | upgrade <versionCode> | close [code] | acks on|off | pongs on|off | help");
    }

    private synchronized ObjectNode meet(int id) {
        meetId = id;
        ObjectNode event = newMessage("MeetSelected");
        event.put("meetId", meetId);
        if (raceId != null) event.put("currentRaceId", raceId);
        if (raceDetails != null) event.set("raceDetail", raceDetails.deepCopy());
        event.put("currentRaceState", raceState);
        if (serverStartTime != null) event.put("serverStartTime", serverStartTime);
        Integer elapsed = elapsedMillis(null);
        if (elapsed != null) event.put("elapsedMillis", elapsed);
        if (athleteName != null) event.put("athleteName", athleteName);
        event.put("timerKeeperStatus", defaultStatus); // the app reads this spelling
        event.put("ackRequired", true);
        return event;
    }

    private synchronized ObjectNode marshal(Integer id) {
        raceId = id != null ? id : lastRaceId + 1;
        lastRaceId = Math.max(lastRaceId, raceId);
        raceDetails = mapper.createObjectNode();
        raceDetails.put("eventNr", raceId);
        raceDetails.put("eventType", "Heat");
        raceDetails.put("heatNr", 1);
        raceDetails.put("description", "Stand-in race " + raceId);
        athleteName = "Stand-in Athlete " + raceId;
        raceState = "Marshalled";
        serverStartTime = null;
        finalElapsedMillis = null;
        defaultStatus = "active";
        statuses.clear();
        stoppedMillis.clear();
        ObjectNode event = newMessage("RaceMarshalled");
        event.put("raceId", raceId);
        event.set("raceDetails", raceDetails.deepCopy());
        event.put("athleteName", athleteName);
        event.put("timeKeeperStatus", "active");
        event.put("ackRequired", true);
        return event;
    }

    private synchronized ObjectNode startRace() {
        if (raceId == null) {
            log("recorder: no race marshalled; use marshal first");
            return null;
        }
        raceState = "Started";
        serverStartTime = System.currentTimeMillis();
        finalElapsedMillis = null;
        stoppedMillis.clear();
        ObjectNode event = newMessage("RaceStarted");
        event.put("raceId", raceId);
        event.put("serverStartTime", serverStartTime);
        event.put("ackRequired", true);
        return event;
    }

    /** RaceFinalised, RaceReset or RaceDeleted for the current race. */
    private synchronized ObjectNode endRace(String type) {
        if (raceId == null) {
            log("recorder: no current race");
            return null;
        }
        ObjectNode event = newMessage(type);
        event.put("raceId", raceId);
        event.put("ackRequired", true);
        defaultStatus = "inactive";
        statuses.clear();
        if (type.equals("RaceFinalised")) {
            if (serverStartTime != null) finalElapsedMillis = (int) (System.currentTimeMillis() - serverStartTime);
            raceState = "RaceFinalised";
        } else {
            raceId = null;
            raceDetails = null;
            athleteName = null;
            serverStartTime = null;
            finalElapsedMillis = null;
            stoppedMillis.clear();
            raceState = "Unmarshalled";
        }
        return event;
    }

    private synchronized ObjectNode status(int lane, String colourWord, String statusWord) {
        String colour = COLOURS.stream().filter(c -> c.equalsIgnoreCase(colourWord)).findFirst().orElse(null);
        String status = statusWord.toLowerCase(Locale.ROOT);
        if (colour == null || !STATUSES.contains(status)) {
            log("recorder: usage: status <lane> <Red|Yellow|Blue|TouchPad> <active|inactive|paused>");
            return null;
        }
        statuses.put(lane + "/" + colour, status);
        ObjectNode event = newMessage("TimeKeeperStatusChanged");
        event.putObject("timeKeeper").put("lane", lane).put("timeKeeperColour", colour);
        event.put("timeKeeperStatus", status);
        event.put("ackRequired", true);
        return event;
    }

    private void closeSessions(NanoWSD.WebSocketFrame.CloseCode code) {
        for (Session session : sessions) {
            try {
                session.close(code, "closed by stand-in recorder", false);
            } catch (IOException e) {
                log("recorder: close failed: " + e);
            }
        }
    }

    // ---------------------------------------------------------------- inbound messages

    private void onText(Session session, String text) {
        JsonNode message;
        try {
            message = mapper.readTree(text);
        } catch (IOException e) {
            message = null;
        }
        if (message == null || !ROUTINE.contains(message.path("type").asText())) log("recorder <- " + text);
        if (!(message instanceof ObjectNode)) {
            log("recorder: not a JSON object, ignored");
            return;
        }
        synchronized (received) {
            received.add(message);
            received.notifyAll();
        }
        String type = message.path("type").asText("");
        long id = message.path("messageId").asLong();
        switch (type) {
            case "ClientConfigRequest":
                send(session, clientConfigResponse(message.path("timeKeeper")));
                break;
            case "WTPing":
                if (ponging && message.path("pongRequired").asBoolean()) {
                    ObjectNode pong = newMessage("WTPong");
                    pong.put("pingMessageId", id);
                    pong.put("localStartTime", message.path("localStartTime").asLong());
                    pong.put("serverTime", System.currentTimeMillis());
                    send(session, pong);
                }
                break;
            case "SyncClocksRequest":
                ObjectNode sync = newMessage("SyncClocksResponse");
                sync.put("serverTime", System.currentTimeMillis());
                sync.put("acknowledgedMessageId", id);
                send(session, sync);
                break;
            case "WatchStopped":
                onWatchStopped(message);
                break;
            case "WatchRestarted":
                synchronized (this) { statuses.put(key(message.path("timeKeeper")), "active"); }
                break;
            case "ChiefTimeKeeperPublished":
                StringBuilder line = new StringBuilder("recorder: ChiefTimeKeeperPublished race " + message.path("raceId").asText());
                for (JsonNode lane : message.path("laneTimes")) {
                    line.append(" | lane ").append(lane.path("laneNr").asInt()).append(' ').append(seconds(lane.path("elapsedMillis").asInt()));
                }
                log(line.toString());
                break;
            default:
                break;
        }
        if (acking && message.path("ackRequired").asBoolean()) {
            ObjectNode ack = newMessage("AcknowledgementMessage");
            ack.put("acknowledgedMessageId", id);
            send(session, ack);
        }
    }

    private void onWatchStopped(JsonNode message) {
        JsonNode timeKeeper = message.path("timeKeeper");
        int elapsed = message.path("elapsedMillis").asInt();
        log("recorder: WatchStopped lane " + timeKeeper.path("lane").asText("?") + " "
                + timeKeeper.path("timeKeeperColour").asText("?") + " " + seconds(elapsed)
                + " (race " + message.path("raceId").asText("?") + ")");
        synchronized (this) {
            stoppedMillis.put(key(timeKeeper), elapsed);
            if (timeKeeper.path("lane").asInt() != 999) statuses.put(key(timeKeeper), "paused");
        }
    }

    private synchronized ObjectNode clientConfigResponse(JsonNode timeKeeper) {
        ObjectNode response = newMessage("ClientConfigResponse");
        response.put("meetId", meetId);
        if (raceId != null) response.put("currentRaceId", raceId);
        if (raceDetails != null) response.set("currentRaceDetails", raceDetails.deepCopy());
        response.put("currentRaceState", raceState);
        if (serverStartTime != null) response.put("serverStartTime", serverStartTime);
        Integer elapsed = elapsedMillis(key(timeKeeper));
        if (elapsed != null) response.put("elapsedMillis", elapsed);
        if (athleteName != null) response.put("athleteName", athleteName);
        response.put("timekeeperStatus", statuses.getOrDefault(key(timeKeeper), defaultStatus));
        response.put("availableClientVersion", availableClientVersion);
        return response;
    }

    /** A paused timekeeper's own stop, else the race's running or final time; null if none. */
    private Integer elapsedMillis(String timeKeeperKey) {
        if (timeKeeperKey != null && "paused".equals(statuses.get(timeKeeperKey)) && stoppedMillis.containsKey(timeKeeperKey)) {
            return stoppedMillis.get(timeKeeperKey);
        }
        if ("Started".equals(raceState) && serverStartTime != null) {
            return (int) (System.currentTimeMillis() - serverStartTime);
        }
        return "RaceFinalised".equals(raceState) ? finalElapsedMillis : null;
    }

    private static String key(JsonNode timeKeeper) {
        return timeKeeper.path("lane").asText("?") + "/" + timeKeeper.path("timeKeeperColour").asText("?");
    }

    private static String seconds(int millis) {
        return String.format(Locale.ROOT, "%.2f s", millis / 1000.0);
    }

    // ---------------------------------------------------------------- beacon, HTTP, WebSocket

    private void sendBeacon() {
        try {
            ObjectNode beacon = mapper.createObjectNode().put("recorderLocation", getLocation());
            byte[] data = beacon.toString().getBytes(StandardCharsets.UTF_8);
            beaconSocket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), beaconPort));
        } catch (IOException e) {
            if (!beaconSocket.isClosed()) log("recorder: beacon failed: " + e);
        }
    }

    private NanoHTTPD.Response serveHttp(NanoHTTPD.IHTTPSession request) {
        String uri = request.getUri();
        NanoHTTPD.Method method = request.getMethod();
        log("recorder: HTTP " + method + " " + uri);
        if (method == NanoHTTPD.Method.POST && uri.equals("/sendlogs")) {
            Map<String, String> files = new HashMap<>();
            try {
                request.parseBody(files);
            } catch (IOException | NanoHTTPD.ResponseException e) {
                log("recorder: sendlogs upload failed: " + e);
                return text(NanoHTTPD.Response.Status.BAD_REQUEST, "Bad upload: " + e.getMessage());
            }
            // nanohttpd renames the 2nd and later file parts (appends a count to the field name),
            // so only the parts' file names are reported.
            for (Map.Entry<String, String> part : files.entrySet()) {
                List<String> names = request.getParameters().get(part.getKey());
                String fileName = names == null || names.isEmpty() ? part.getKey() : names.get(0);
                uploads.add(fileName);
                try {
                    uploadContents.put(fileName, Files.readString(new File(part.getValue()).toPath()));
                } catch (IOException e) {
                    log("recorder: sendlogs could not read " + fileName + ": " + e);
                }
                log("recorder: sendlogs received " + fileName + " (" + new File(part.getValue()).length() + " bytes)");
            }
            return text(NanoHTTPD.Response.Status.OK, "OK");
        }
        if (method == NanoHTTPD.Method.GET && uri.equals("/apps/timekeeper.apk")) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                    "application/vnd.android.package-archive", new ByteArrayInputStream(APK), APK.length);
        }
        if (method == NanoHTTPD.Method.GET && uri.matches("/wt-rest/meet/\\d+")) {
            int id = Integer.parseInt(uri.substring("/wt-rest/meet/".length()));
            ObjectNode meet = mapper.createObjectNode().put("id", id).put("firstLane", 1).put("nrLanes", 8)
                    .put("name", "Stand-in meet " + id);
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json", meet.toString());
        }
        return text(NanoHTTPD.Response.Status.NOT_FOUND, "Not found: " + method + " " + uri);
    }

    private static NanoHTTPD.Response text(NanoHTTPD.Response.Status status, String body) {
        return NanoHTTPD.newFixedLengthResponse(status, NanoHTTPD.MIME_PLAINTEXT, body);
    }

    private static void log(String line) {
        System.out.println(line);
    }

    private final class Server extends NanoWSD {
        Server(int port) {
            super("127.0.0.1", port);
        }

        @Override
        protected WebSocket openWebSocket(IHTTPSession handshake) {
            return new Session(handshake);
        }

        @Override
        public Response serve(IHTTPSession request) {
            if (isWebsocketRequested(request) && !"/websocket".equals(request.getUri())) {
                return text(Response.Status.NOT_FOUND, "WebSocket only at /websocket");
            }
            return super.serve(request);
        }

        @Override
        protected Response serveHttp(IHTTPSession request) {
            return StandInRecorder.this.serveHttp(request);
        }
    }

    private final class Session extends NanoWSD.WebSocket {
        Session(NanoHTTPD.IHTTPSession handshake) {
            super(handshake);
        }

        void sendText(String text) {
            try {
                send(text);
            } catch (IOException e) {
                log("recorder: send failed: " + e);
            }
        }

        @Override
        protected void onOpen() {
            sessions.add(this);
            log("recorder: client connected from " + getHandshakeRequest().getRemoteIpAddress());
        }

        @Override
        protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            sessions.remove(this);
            log("recorder: client disconnected (" + code + " " + reason + (initiatedByRemote ? ", by client" : "") + ")");
        }

        @Override
        protected void onMessage(NanoWSD.WebSocketFrame frame) {
            String text = frame.getTextPayload();
            try {
                onText(this, text != null ? text : new String(frame.getBinaryPayload(), StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                log("recorder: failed to handle message: " + e);
            }
        }

        @Override
        protected void onPong(NanoWSD.WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException e) {
            log("recorder: WebSocket error: " + e);
        }
    }

    /** Args: [port [beaconPort]]; port 0 (the default) picks a free one. Reads commands from stdin. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int beacon = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_BEACON_PORT;
        StandInRecorder recorder = new StandInRecorder(beacon, port);
        recorder.start();
        log("recorder: stand-in listening on http://" + recorder.getLocation()
                + " (WebSocket ws://" + recorder.getLocation() + "/websocket); beacon to 127.0.0.1:" + beacon);
        recorder.printHelp();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equalsIgnoreCase("quit") || line.trim().equalsIgnoreCase("exit")) break;
            recorder.command(line);
        }
        recorder.stop();
        log("recorder: stopped");
    }
}
