package au.com.pribetia.obfuscated;

public class WebSocketEventSubscriber {

  final WebSocketManager owner;

  WebSocketEventSubscriber(WebSocketManager owner) {
    this.owner = owner;
  }

  /**
   * Runs in the posting thread, ahead of the background subscribers (priority 10), so the opened
   * connection is current before anyone sends on it. The most recently opened one becomes current.
   */
  public void onEvent(WebSocketOpened event) {
    Logger2.debug(WebSocketManager.logTag, "#onEvent " + event);
    owner.connection = event.connection;
  }

  @SuppressWarnings("unused")
  public void onEventAsync(ConnectionClosed event) {
    // only clear the connection if the event is about the current one
    boolean wasCurrentConnection = event.connection.equals(owner.connection);
    Logger2.debug(WebSocketManager.logTag, "#onEvent " + event + " wasCurrentConnection=" + wasCurrentConnection + " currentConnection=" + owner.connection);
    // An event for an older connection leaves a newer connection in place.
    if (wasCurrentConnection) {
      owner.connection = null;
    }
  }

}
