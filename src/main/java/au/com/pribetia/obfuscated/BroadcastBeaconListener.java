/*
 * Listens on a UDP port for broadcast beacon datagrams, parses each as JSON into a BeaconMessage
 * and posts a FoundRecorder with the recorder location on the default EventBus. run loops until
 * stop is called from another thread. stop clears the flag, closes the socket to unblock receive
 * and wakes any pauseFor wait. Parse failures post BeaconParseError(false) and socket failures
 * post ErrorLocatingRecorder(false), each followed by a 2 s pause. The running flag is only read
 * and written under the instance lock.
 */
package au.com.pribetia.obfuscated;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

final class BroadcastBeaconListener implements BeaconListenerTask {

    private static final String tag = "WT." + BroadcastBeaconListener.class.getSimpleName();

    private boolean running = true;

    private final ObjectMapper mapper = new ObjectMapper();

    private final DatagramSocket socket;
    private final int port;

    BroadcastBeaconListener(int port) throws SocketException {
        this.port = port;
        // Created unbound so address reuse can be enabled before bind. If any setup step fails,
        // the socket is closed before the exception is rethrown, so the port is not left held.
        socket = new DatagramSocket(null);
        try {
            // A 7 s receive timeout lets the loop recheck running even when no beacons arrive.
            socket.setSoTimeout(7000);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
        } catch (SocketException e) {
            socket.close();
            throw e;
        }
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public synchronized void stop() {
        running = false;
        socket.close();
        this.notifyAll();
    }

    private synchronized boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        Logger2.debug(tag, "#run - start");
        while (isRunning()) {
            try {
                DatagramPacket beaconPacket = receivePacket();
                if (beaconPacket == null) {
                    continue;
                }
                try {
                    // Only the received length is parsed. Datagrams longer than the 1024-byte
                    // buffer are truncated by receive.
                    BeaconMessage message = mapper.readValue(beaconPacket.getData(), 0, beaconPacket.getLength(), BeaconMessage.class);
                    Logger2.debug(tag, "BC#listenUntilTimeout received : " + message);
                    Logger2.info(tag, "RecorderServer located at : " + message.recorderLocation + "  packetReceivedFrom : " + beaconPacket.getAddress().getHostAddress());
                    EventBus.getDefault().post(new FoundRecorder(message.recorderLocation));
                } catch (IOException e) {
                    Logger2.warn(tag, "Could not parse BC BeaconMessage : '" + new String(beaconPacket.getData(), 0, beaconPacket.getLength()) + "'");
                    EventBus.getDefault().post(new BeaconParseError(false));
                    pauseFor(2000L);
                }
            } catch (SocketTimeoutException timeout) {
                Logger2.debug(tag, "BC TimedOut waiting for BeaconMessage : " + timeout.getMessage());
            } catch (IOException e) {
                // Once stop has closed the socket, receive throws. This check keeps that expected
                // shutdown from being reported as an error.
                if (isRunning()) {
                    Logger2.error(tag, "BroadcastBeaconListener failed while listening for RecorderServer location - trying again soon", e);
                    EventBus.getDefault().post(new ErrorLocatingRecorder(false));
                    pauseFor(2000L);
                }
            }
        }
        closeSocket();
        Logger2.debug(tag, "#run - finish");
    }


    private synchronized void closeSocket() {
        if (!socket.isClosed()) {
            socket.close();
        }
    }

    /**
     * wait releases the lock, so stop can take it and call notifyAll to end the pause early.
     */
    private synchronized void pauseFor(long interval) {
        try { wait(interval); } catch (InterruptedException e) {  }
    }

    private DatagramPacket receivePacket() throws IOException {
        byte[] buf = new byte[1024];
        DatagramPacket recv = new DatagramPacket(buf, buf.length);
        socket.receive(recv);
        // zero length packets are skipped
        if (recv.getLength() != 0) {
            return recv;
        } else {
            return null;
        }
    }
}
