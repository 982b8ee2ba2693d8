/*
 * Operations the service offers to bound clients through ServiceBinder.getControl: connection
 * control, timing actions and upgrade-offer flags.
 */
package au.com.pribetia.obfuscated;

public interface WTServiceClient {

    void disconnect();

    /**
     * Takes the action time as local clock milliseconds.
     */
    void executeTimingAction(long localTimeMillis);

    void setUpgradeAvailable(boolean available);

    void setUpgradeOffered(boolean offered);

    boolean isConnecting();

    void connect();

    boolean isLocating();

    void release();

    String getRecorderUrl();

    void undoTimingAction();

    boolean isUpgradeOffered();
}
