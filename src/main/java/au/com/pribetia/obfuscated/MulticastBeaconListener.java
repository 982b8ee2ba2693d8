/*
 * Receives beacon datagrams sent to a fixed multicast group on a UDP port, parses them as JSON
 * BeaconMessages and posts FoundRecorder events on the default EventBus. run holds a WifiManager
 * multicast lock for its whole life and rescans network interfaces on every pass. When the usable
 * set changes, it leaves the group, picks one interface and rejoins; when none is usable, it
 * starts a Wi-Fi scan and waits. stop may be called from another thread: it clears running, closes
 * the socket to break a blocking receive and notifies pauseFor.
 */
package au.com.pribetia.obfuscated;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

final class MulticastBeaconListener implements BeaconListenerTask {

    private static final String tag = "WT." + MulticastBeaconListener.class.getSimpleName();

    private boolean running = true;

    private final ObjectMapper mapper = new ObjectMapper();

    private final MulticastSocket socket;
    private final int port;
    private final WifiManager wifiManager;
    private final InetAddress group;
    /**
     * The interface set the socket is currently joined on. null forces a rejoin on the next pass,
     * and only run reads or writes it.
     */
    private Set<NetworkInterface> validInterfaces;

    MulticastBeaconListener(Context context, int port) throws IOException {
        // The application context is used so the listener does not keep a reference to the
        // caller's context.
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.port = port;

        group = InetAddress.getByName("239.0.80.20");
        // Left unbound until reuse is enabled. A setup failure closes the socket before
        // rethrowing, so the port is not held.
        socket = new MulticastSocket(null);
        try {
            // The 7 s timeout makes the loop recheck running and the interface set regularly, even
            // with no traffic.
            socket.setSoTimeout(7000);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
        } catch (IOException e) {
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
        // Android Wi-Fi only delivers multicast packets to the app while such a lock is held. It
        // stays held until run returns.
        WifiManager.MulticastLock lock = wifiManager.createMulticastLock("com.example.beacon.mc");
        lock.acquire();
        while (isRunning()) {
            Set<NetworkInterface> valid = findValidInterfaces();
            // With no usable interface, the joined set is forgotten so that a later interface
            // triggers configuration. Wi-Fi is asked to scan and the loop retries after 2 s.
            if (valid.isEmpty()) {
                Logger2.warn(tag, "No valid network interfaces for Beacon - trying again soon");
                logInterfaces();
                validInterfaces = null;
                boolean started = wifiManager.startScan();
                Logger2.debug(tag, "Starting scan for access points : " + started );
                pauseFor(2000L);
                continue;
            }
            Logger2.debug(tag, "Found validInterfaces=" + valid);
            // Set equality compares the interfaces themselves, so a rejoin happens only when the
            // usable set differs from the last joined one. An unchanged set goes straight to
            // receiving.
            if (!valid.equals(validInterfaces)) {
                logInterfaces();
                Logger2.debug(tag, "Reacquiring MC lock");

                // Release followed by acquire leaves the lock's reference count where it was while
                // renewing it.
                lock.release();
                lock.acquire();

                try {
                    configureInterface(valid);
                    // Recorded only after joinGroup succeeds, so a failure leaves null and the
                    // next pass tries again.
                    validInterfaces = valid;
                } catch (IOException e) {
                    Logger2.warn(tag, "Could not config BeaconListener - trying again soon");
                    validInterfaces = null;
                    pauseFor(2000L);
                    continue;
                }
            }

            try {
                DatagramPacket beaconPacket = receivePacket();
                if (beaconPacket == null) {
                    continue;
                }
                try {
                    // Only the received bytes are parsed, and datagrams longer than the 1024-byte
                    // buffer are truncated by receive.
                    BeaconMessage message = mapper.readValue(beaconPacket.getData(), 0, beaconPacket.getLength(), BeaconMessage.class);
                    Logger2.debug(tag, "MC#listenUntilTimeout received : " + message);
                    Logger2.info(tag, "RecorderServer located at : " + message.recorderLocation + "  packetReceivedFrom : " + beaconPacket.getAddress().getHostAddress());
                    EventBus.getDefault().post(new FoundRecorder(message.recorderLocation));
                } catch (IOException e) {
                    Logger2.warn(tag, "Could not parse MC BeaconMessage : '" + new String(beaconPacket.getData(), 0, beaconPacket.getLength()) + "'");
                    EventBus.getDefault().post(new BeaconParseError(true));
                    // The 2 s back-off after a bad beacon keeps a sender of malformed packets from
                    // flooding the log and the bus.
                    pauseFor(2000L);
                }
            } catch (SocketTimeoutException timeout) {
                Logger2.debug(tag, "MC TimedOut waiting for BeaconMessage : " + timeout.getMessage());
            } catch (IOException e) {
                // A receive failure caused by stop closing the socket is not reported.
                if (isRunning()) {
                    Logger2.error(tag, "MulticastBeaconListener failed while listening for RecorderServer location - trying again soon", e);
                    EventBus.getDefault().post(new ErrorLocatingRecorder(true));
                    pauseFor(2000L);
                }
            }
        }
        closeSocket();
        lock.release();
        Logger2.debug(tag, "#run - finish");
    }


    /**
     * Uses the first interface from a HashSet, whose iteration order is unspecified, so with
     * several usable interfaces any one may be chosen. It throws if setting the interface or
     * joining the group fails, and run then retries after a pause.
     */
    private void configureInterface(Set<NetworkInterface> valid) throws IOException {
        // leave the group first in case it is still joined
        try {
            // On the first configuration the socket has not joined yet, so this call throws and
            // the error is ignored.
            socket.leaveGroup(group);
        } catch (IOException ignore) {  }
        if (valid.size() > 1) {
            Log.w(tag, "Found multiple valid NetIntf : " + valid + " choosing first");
        }
        NetworkInterface netInf = valid.iterator().next();
        socket.setNetworkInterface(netInf);
        Logger2.info(tag, "Set NetIntf : " + netInf );
        socket.joinGroup(group);
        Logger2.info(tag, "Joined MCGroup=" + group);
    }


    private synchronized void closeSocket() {
        try {
            socket.leaveGroup(group);
        } catch (IOException e) {
            // stop may already have closed the socket, so that particular error is not logged.
            if (!"Socket is closed".equals(e.getMessage())) {
                Logger2.info(tag, "Error leaving multicast group", e);
            }
        }
        if (!socket.isClosed()) {
            socket.close();
        }
    }

    /**
     * wait releases the monitor, so stop can enter and call notifyAll to cut the 2 s pause short.
     */
    private synchronized void pauseFor(long interval) {
        try {
            wait(interval);
        } catch (InterruptedException e) {
            // do nothing because we will be checking a field on return;
        }
    }

    private DatagramPacket receivePacket() throws IOException {
        byte[] buf = new byte[1024];
        DatagramPacket recv = new DatagramPacket(buf, buf.length);
        socket.receive(recv);
        return recv;
    }

    ///////////////////////////////// Network Discovery Helper methods ////////////////////////////////////

    private Set<NetworkInterface> findValidInterfaces() {

        // Keeps interfaces that are up, multicast capable and have at least one usable address. An
        // empty set is returned if the interfaces cannot be listed.
        Set<NetworkInterface> valid = new HashSet<>();
        Enumeration<NetworkInterface> allInterfaces;
        try {
            allInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            Logger2.info(tag, "Unable to retrieve network interfaces. Will not be able to receive multicast beacon", e);
            return valid;
        }
        for ( ; allInterfaces.hasMoreElements(); ) {
            NetworkInterface tmp = allInterfaces.nextElement();
            // skip down interfaces - cannot be used yet
            if (isDown(tmp)) {
            } else if (isNotMulticastCapable(tmp)) {
            } else if (hasUsableAddress(tmp)) {
                valid.add(tmp);
            }
        }
        return valid;
    }

    private boolean hasUsableAddress(NetworkInterface netInf) {
        for (Enumeration<InetAddress> elements = netInf.getInetAddresses(); elements.hasMoreElements(); ) {
            InetAddress addr = elements.nextElement();
            // Wildcard, loopback and multicast addresses do not count. Any other address,
            // link-local ones included, makes the interface usable.
            if (addr.isAnyLocalAddress() || addr.isLoopbackAddress() || addr.isMulticastAddress()) {
                //keep looking
                continue;
            } else {
                //the first usable address makes the interface usable.
                return true;
            }
        }
        return false;
    }

    private boolean isNotMulticastCapable(NetworkInterface netInf) {
        boolean notMulti;
        try {
            notMulti = !netInf.supportsMulticast();
        } catch (SocketException e) {
            Logger2.error(tag, "Could not determine if netInf:" + netInf + " can support multicast. Assuming yes", e);
            // If support cannot be determined, the interface is treated as multicast capable and
            // is still tried.
            notMulti = false;
        }
        return notMulti;
    }

    private boolean isDown(NetworkInterface netInf) {
        boolean isDown;
        try {
            isDown = !netInf.isUp();
        } catch (SocketException e) {
            Logger2.error(tag, "Could not determine if netInf:" + netInf + " is up. Assuming yes", e);
            // If the state cannot be read, the interface is treated as up.
            isDown = false;
        }
        return isDown;
    }


    private void logInterfaces() {
        Enumeration<NetworkInterface> allInterfaces;
        try {
            allInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) { return; }
        int cnt = 0;
        for ( ; allInterfaces.hasMoreElements(); ) {
            cnt++;
            NetworkInterface tmp = allInterfaces.nextElement();
            try {
                // Each flag prints T when true and a blank when false. isLoopback and the other
                // property calls may throw SocketException, which the catch handles with a shorter
                // line.
                Logger2.debug(tag, "NIC(" + cnt + ") isUp=" + (isDown(tmp) ? " " : "T") + " suppMC=" + (isNotMulticastCapable(tmp) ? " " : "T") + " loopback=" + (tmp.isLoopback() ? "T" : " ") + " pointToPoint=" + (tmp.isPointToPoint() ? "T" : " ") + " isVirt=" + (tmp.isVirtual() ? "T" : " ") + " " + tmp);
                if (isDown(tmp)) {
                    continue;
                }
                if (isNotMulticastCapable(tmp)) {
                    continue;
                }
            } catch (SocketException e) {
                Logger2.debug(tag, "NIC(" + cnt + ")  isUp=" + (isDown(tmp) ? " " : "T") + " suppMC=" + (isNotMulticastCapable(tmp) ? " " : "T") + " " + tmp);
                Logger2.error(tag, "Could not get NetInf property", e);
            }
            // Reached only for interfaces that are up and multicast capable, or whose properties
            // could not be read.
            for (Enumeration<InetAddress> elements = tmp.getInetAddresses(); elements.hasMoreElements(); ) {
                InetAddress addr = elements.nextElement();
                Logger2.debug(tag, "  Addr  siteLocal=" + addr.isSiteLocalAddress() + " anyLocal=" + addr.isAnyLocalAddress() + " linkLocal=" + addr.isLinkLocalAddress() + " loopback=" + addr.isLoopbackAddress() + " multicast=" + addr.isMulticastAddress() + " " + addr.toString());
            }
        }
    }
}
