/*
 * Runs a BeaconListenerTask on its own thread and stops it again; the label only appears in log
 * messages. start is ignored while a thread exists, and stop clears the thread so start can be
 * called again.
 */
package au.com.pribetia.obfuscated;

final class BeaconLocator {
    private static final String tag = "WT." + BeaconLocator.class.getSimpleName();

    private final BeaconListenerTask listener;
    private final String label;
    private Thread thread;

    BeaconLocator(String label, BeaconListenerTask listener) {
        this.label = label;
        this.listener = listener;
    }

    Integer getPort() {
        return listener.getPort();
    }

    synchronized void start() {
        if (thread != null) {
            Logger2.debug(tag, "#startLocating - " + label + " - cannot start as instance is already running");
            return;
        }
        thread = new Thread(listener);
        thread.start();
        Logger2.debug(tag, "#startLocating - " + label);
    }

    synchronized void stop() {
        Logger2.debug(tag, "#stopLocating - " + label + " - start");
        listener.stop();
        // The listener is told to stop first so its loop exits once woken. The interrupt and the
        // join then wait until the thread has finished.
        thread.interrupt();
        Logger2.debug(tag, "#stopLocating - " + label + " - after interrupt");
        try { thread.join(); } catch (InterruptedException ignore) {  }
        thread = null;
        Logger2.debug(tag, "#stopLocating - " + label);
    }

}
