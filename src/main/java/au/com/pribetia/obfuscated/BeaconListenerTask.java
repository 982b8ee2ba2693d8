/*
 * A Runnable beacon listener that can be stopped and reports its port.
 */
package au.com.pribetia.obfuscated;

interface BeaconListenerTask extends Runnable {
    void stop();
    int getPort();
}
