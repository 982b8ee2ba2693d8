/*
 * Serializes a message to JSON and writes it as a text frame on the WebSocketManager's current
 * connection, returning the local send time in milliseconds. It throws NotConnectedException when
 * there is no open connection, and reports a fixed remote identity.
 */
package au.com.pribetia.obfuscated;

import au.com.pribetia.wirelesstiming.event.SyncClocksRequest;

import de.tavendo.autobahn.WebSocketConnection;

class MessageSender implements MessageTarget {

  final WebSocketManager owner;
  private final MessageSerializer messageSerializer;

  MessageSender(WebSocketManager owner) {
    this.owner = owner;
    this.messageSerializer = new MessageSerializer();
  }

  @Override
  public synchronized Long sendMessage(BaseMessage message, int nrPreviousAttempts) throws NotConnectedException {
    String messageJson = messageSerializer.serialize(message);
    // Reading the volatile field once into a local keeps the null check and the send on the same
    // connection, even if a subscriber clears the field meanwhile.
    WebSocketConnection connection = owner.connection;
    if (connection != null && connection.isConnected()) {
      Long sentTime = System.currentTimeMillis();
      connection.sendTextMessage(messageJson);
      if (!(message instanceof SyncClocksRequest)) {
        Logger2.verbose(WebSocketManager.logTag, "#sendMessage nrPreviousAttempts=" + nrPreviousAttempts + " isConnected=" + connection.isConnected() + " message=" + messageJson);
      }
      return sentTime;
    } else {
      throw new NotConnectedException();
    }
  }

  @Override
  public String getRemoteClientId() {
    return "Recorder";
  }

  @Override
  public String getRemoteDescription() {
    return "Recorder";
  }

  @Override
  public String toString() {
    return "Recorder";
  }

}
