/*
 * Destination that SendWorker hands each message to, along with the current attempt count.
 */
package au.com.pribetia.obfuscated;

public interface MessageTarget {

    Long sendMessage(BaseMessage msg, int attemptCount) throws NotConnectedException;

    String getRemoteClientId();

    String getRemoteDescription();
}
