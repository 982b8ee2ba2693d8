/*
 * Runs on its own thread, sending a PING through the manager's sender every 5 seconds and giving
 * up once the last PONG is more than 30 seconds old. The first PING is delayed by a random 0 to
 * 4999 ms. stop ends the loop by clearing running and waking the wait, after which the thread
 * exits at the top of the loop.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.event.WTPing;

import de.greenrobot.event.EventBus;

import java.util.Random;

/**
 * Responsible for monitoring the connection with the Recorder by exchanging PING and PONG messages.
 */
class ServerMonitorTask implements Runnable {

    final ServerMonitorManager manager;
    private boolean running;
    private int pingCount;

    ServerMonitorTask(ServerMonitorManager manager) {
        this.manager = manager;
        this.running = true;
        this.pingCount = 0;
    }


    @Override
    public void run() {
        long waitMillis = new Random().nextInt(5 * 1000);
        // Setting the last PONG time into the future by the initial delay keeps that delay from
        // counting toward the 30 second limit, so the measured age starts out negative.
        manager.lastPongReceived = System.currentTimeMillis() + waitMillis;
        Logger2.debug(ServerMonitorManager.tag, "Starting lastPongReceived=" + manager.lastPongReceived + " initialWaitMillis=" + waitMillis);
        while (running) {
            long millisSincePongReceived = System.currentTimeMillis() - manager.lastPongReceived;
            Logger2.debug(ServerMonitorManager.tag, "PONG last received from server " + millisSincePongReceived + " millis ago");
            if (millisSincePongReceived > 30 * 1000) {
                // The event carries the age minus one 5 second interval. For example, a last PONG
                // at 10000 and a current time of 40001 give an age of 30001, which is over the
                // limit, and a reported value of 25001.
                EventBus.getDefault().post(new PongOverdueEvent(millisSincePongReceived - 5 * 1000));
                Logger2.error(ServerMonitorManager.tag, "PONG overdue. Last received from server " + millisSincePongReceived + " millis ago - stopping monitor");
                break;
            }

            if (pingCount == 0) {
                Logger2.debug(ServerMonitorManager.tag, "Not sending PING on monitor start - waiting a random offset of " + waitMillis + " millis");
                pingCount++;
            } else {
                pingCount++;
                WTPing ping = MessageFactory.createPing(System.currentTimeMillis(), true);
                Logger2.info(ServerMonitorManager.tag, "Queuing PING - " + ping);
                manager.sender.send(ping);
            }

            synchronized (this) {
                try {
                    Logger2.info(ServerMonitorManager.tag, "Waiting for " + waitMillis + " millis before sending next PING");
                    wait(waitMillis);
                    Logger2.info(ServerMonitorManager.tag, "Woke after waiting " + waitMillis + " millis");
                    // Only a wait that returns normally resets the interval to 5 seconds; after an
                    // interrupt, the initial delay is used again.
                    waitMillis = 5 * 1000;
                } catch (InterruptedException ignore) {
                }
            }
        }
        Logger2.debug(ServerMonitorManager.tag, "Runnable terminating");
    }

    final synchronized void start() {
        Logger2.debug(ServerMonitorManager.tag, "Starting ServerMonitor");
        new Thread(this).start();
    }

    final synchronized void stop() {
        Logger2.debug(ServerMonitorManager.tag, "Stopping ServerMonitor");
        running = false;
        notifyAll();
    }
}
