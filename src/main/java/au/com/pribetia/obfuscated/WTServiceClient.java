package au.com.pribetia.obfuscated;

/**
 * The control surface that ServiceBinder hands to bound clients.
 */
public interface WTServiceClient {

    void startLocating();

    void setOffset(long offset);

    void setEnabled(boolean enabled);

    void setConnected(boolean connected);

    boolean isConnected();

    void stop();

    boolean isLocating();

    void connect();

    String getStatus();

    void reset();

    boolean isConnecting();
}
