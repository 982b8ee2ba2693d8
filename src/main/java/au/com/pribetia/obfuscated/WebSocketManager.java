/*
 * Owns the app's WebSocket link: it opens connections, tracks the current one, and routes outgoing
 * messages through a ReliableMessageSender built over a MessageSender and a MessageResender with
 * auto-repost on. The connection field is written by WebSocketEventSubscriber on open and close
 * events and read by the MessageSender. start registers that subscriber and then starts the
 * reliable sender and the server monitor; stop undoes these in reverse order.
 */
package au.com.pribetia.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import de.greenrobot.event.EventBus;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketOptions;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

public final class WebSocketManager {

  static final String logTag = "WT." + WebSocketManager.class.getSimpleName();

  private final ReliableMessageSender reliableSender;
  private final ServerMonitorManager serverMonitor;

  volatile WebSocketConnection connection; // set and cleared by the event subscriber, read by the raw sender
  private final Context context;
  // kept so the same instance can be unregistered
  private final Object subscriber;
  /**
   * Read from shared preferences on first use and reused afterwards.
   */
  private String cachedClientId;

  public WebSocketManager(BaseApplication application) {
    this.subscriber = new WebSocketEventSubscriber(this);
    this.context = application.getApplicationContext();
    MessageSender rawSender = new MessageSender(this);
    // true enables auto-repost, so acknowledged messages are posted back onto the bus.
    MessageResender messageResender = new MessageResender(new TaggedComponentLogger("WT.ReliableSender"), true);
    reliableSender = new ReliableMessageSender(messageResender, rawSender);
    serverMonitor = new ServerMonitorManager(reliableSender, application.getRaceInfoStore());
  }

  @SuppressWarnings("WeakerAccess")
  public synchronized boolean isConnected() {
    return connection != null && connection.isConnected();
  }

  public void sendMessage(@NonNull BaseMessage message) {
    reliableSender.send(message);
  }

  @SuppressWarnings("WeakerAccess")
  public synchronized String getClientId() {
    if (cachedClientId == null) {
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
      cachedClientId = AppSettings.getOrCreateClientId(sharedPreferences);
    }
    return cachedClientId;
  }

  @SuppressWarnings("WeakerAccess")
  public synchronized void connect(String webSocketServerUrl) throws WebSocketException {
    Logger2.debug(logTag, "#connect WebSocket");
    WebSocketOptions options = new WebSocketOptions();
    // Connect attempts time out after 4000 milliseconds; TCP no-delay sends small frames without
    // batching.
    options.setSocketConnectTimeout(4000);
    options.setReconnectInterval(0); // never reconnect automatically
    options.setTcpNoDelay(true);
    ArrayList<BasicNameValuePair> headers = new ArrayList<>();

    // This method does not assign the connection field; a connection becomes current only when the
    // subscriber handles the opened event.
    WebSocketConnection newConnection = new WebSocketConnection();
    WebSocketEventHandler connectionHandler = new WebSocketEventHandler(newConnection, reliableSender);
    newConnection.connect(webSocketServerUrl, null, connectionHandler, options, headers);
    Logger2.debug(logTag, "#connect - finished");
  }

  @SuppressWarnings("WeakerAccess")
  public synchronized void disconnect() {
    Logger2.debug(logTag, "#disconnect WebSocket");
    // If disconnect throws IllegalStateException, the field is not cleared and the exception is
    // swallowed.
    try {
      if (connection != null) {
        connection.disconnect();
        connection = null;
      }
    } catch (IllegalStateException ex) {
      // ignored
    }
  }

  public void start() {
    if (!EventBus.getDefault().isRegistered(subscriber)) {
      // Priority 10 delivers connection events to this subscriber ahead of lower-priority
      // subscribers of the same event.
      EventBus.getDefault().register(subscriber, 10);
    }
    reliableSender.start();
    serverMonitor.start();
  }

  @SuppressWarnings("WeakerAccess")
  public void stop() {
    serverMonitor.stop();
    reliableSender.stop();
    EventBus.getDefault().unregister(subscriber);
  }

}
