/*
 * IOException thrown by MessageSender when no open WebSocket connection exists.
 */
package au.com.pribetia.obfuscated;

import java.io.IOException;

public final class NotConnectedException extends IOException {

  NotConnectedException() {
    super("Not connected - can't send message");
  }

}
