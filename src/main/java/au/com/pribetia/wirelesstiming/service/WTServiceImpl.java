/*
 * Foreground service that runs the timing components for one client type and links bound clients
 * to the recorder. onStartCommand saves or rereads its launch data, creates the components that
 * are still missing and shows the notification once. It then asks the locator to look for the
 * recorder and takes a partial wake lock; onDestroy stops the components and clears their fields.
 * Bound clients drive the recorder connection, locator and timing handler through the
 * WTServiceClient methods, while helper objects reach private state through the static accessors.
 * onStartCommand and onDestroy are synchronized on the service, so a start and a teardown never
 * interleave.
 */
package au.com.pribetia.wirelesstiming.service;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import au.com.pribetia.obfuscated.AlertPlayer;
import au.com.pribetia.obfuscated.AudioInputHelper;
import au.com.pribetia.obfuscated.AppSettings;
import au.com.pribetia.obfuscated.ClientType;
import au.com.pribetia.obfuscated.InputHandler;
import au.com.pribetia.obfuscated.LocateRetryTask;
import au.com.pribetia.obfuscated.Logger2;
import au.com.pribetia.obfuscated.NetworkChangeReceiver;
import au.com.pribetia.obfuscated.NullInputHandler;
import au.com.pribetia.obfuscated.OffsetLoggerFactory;
import au.com.pribetia.obfuscated.RaceStarter;
import au.com.pribetia.obfuscated.RecorderConnection;
import au.com.pribetia.obfuscated.RecorderLocator;
import au.com.pribetia.obfuscated.ServiceBinder;
import au.com.pribetia.obfuscated.ServiceEventHandler;
import au.com.pribetia.obfuscated.ServicePreferenceListener;
import au.com.pribetia.obfuscated.SyncClocksController;
import au.com.pribetia.obfuscated.TimeChangeMonitor;
import au.com.pribetia.obfuscated.TimerController;
import au.com.pribetia.obfuscated.TimerSwitch;
import au.com.pribetia.obfuscated.RaceInfoStore;
import au.com.pribetia.obfuscated.VolumeMonitor;
import au.com.pribetia.obfuscated.BaseApplication;
import au.com.pribetia.obfuscated.WTServiceClient;
import au.com.pribetia.obfuscated.WatchStopHandler;
import au.com.pribetia.obfuscated.WifiSignalMonitor;
import au.com.pribetia.wirelesstiming.timekeeper.R;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Collection;

/**
 * Main background service. This is bound by client activities.
 */
public final class WTServiceImpl extends Service implements WTServiceClient {
    private static final String TAG = "WT." + WTServiceImpl.class.getSimpleName();
    private static final String NOTIFICATIONLARGEICON_KEY = "notificationLargeIconResourceId";
    private static final String NOTIFICATIONTITLE_KEY = "notificationTitleResourceId";
    private static final String NOTIFICATIONTEXT_KEY = "notificationTextResourceId";
    /**
     * Preference keys for the recorder's address and discovery settings, handed out through
     * getWatchedSettingKeys.
     */
    private static final Collection<String> watchedSettingKeys = Arrays.asList("recorder.host", "recorder.port", "recorder.beacon.port", "recorder.beacon.port.broadcast", "recorder.auto.locate");
    /**
     * These helpers receive the service when it is constructed, while settings and the recorder
     * fields are still null. Those fields are set only in onCreate and onStartCommand.
     */
    private final IBinder binder = new ServiceBinder(this);
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, which
     * is the main thread for a service the system creates.
     */
    private final Handler handler = new Handler();
    private final Runnable pollRunnable = new LocateRetryTask(this);
    private final Object eventBusSubscriber = new ServiceEventHandler(this);
    /**
     * These two keys name intent extras, and they also name entries in the "service" preferences
     * file.
     */
    private final static String ACTIVITY_TO_START = "activityToStart";
    private final static String CLIENT_TYPE = "clientType";
    /**
     * Built once from the first start command's activity class; later start intents carrying
     * another class don't replace it.
     */
    private Intent activityIntent;
    private PowerManager.WakeLock wakeLock;
    private InputHandler timingAction;
    private AudioInputHelper audioInputHelper;
    private VolumeMonitor volumeRockerHelper;
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new ServicePreferenceListener(this);
    private BroadcastReceiver connectivityReceiver;
    private Notification notification;
    private AlertPlayer vibrationHelper;
    private WifiSignalMonitor networkHelper;
    private RaceInfoStore raceInfoStore;
    private TimeChangeMonitor timeChangeMonitor;
    private TimerSwitch timerSwitch;
    private SharedPreferences preferences;
    private RecorderConnection recorderConnection;
    private RecorderLocator recorderLocator;
    private TimerController timerController;
    private SyncClocksController syncClocksController;
    private boolean upgradeOffered;
    private boolean upgradeAvailable;
    private AppSettings settings;

    // Accessors used by the service's helper classes.
    public static void locateAndConnect(WTServiceImpl service) {
        service.locateAndConnectToRecorder();
    }

    public static Handler getHandler(WTServiceImpl service) {
        return service.handler;
    }

    public static Runnable getPollRunnable(WTServiceImpl service) {
        return service.pollRunnable;
    }

    public static AppSettings getSettings(WTServiceImpl service) {
        return service.settings;
    }

    public static void startClientActivityIfRequired(WTServiceImpl service) {
        service.startActivityIfRequired();
    }

    public static RecorderConnection getRecorderConnection(WTServiceImpl service) {
        return service.recorderConnection;
    }

    public static RecorderLocator getRecorderLocator(WTServiceImpl service) {
        return service.recorderLocator;
    }

    public static String getTag() {
        return TAG;
    }

    public static Collection getWatchedSettingKeys() {
        return watchedSettingKeys;
    }

    /**
     * Packs the activity class, three resource ids and the client type as extras. onStartCommand
     * reads them back under the same keys.
     */
    public static Intent createStartIntent(Application application, Class activityClass, int largeIconResourceId, int titleResourceId, int textResourceId, ClientType clientType) {
        Intent intent = new Intent(application, WTServiceImpl.class);
        intent.putExtra(ACTIVITY_TO_START, activityClass);
        intent.putExtra(NOTIFICATIONLARGEICON_KEY, largeIconResourceId);
        intent.putExtra(NOTIFICATIONTITLE_KEY, titleResourceId);
        intent.putExtra(NOTIFICATIONTEXT_KEY, textResourceId);
        intent.putExtra(CLIENT_TYPE, clientType);
        return intent;
    }

    @Override
    public void onCreate() {
        Logger2.debug(TAG, "#onCreate");
        super.onCreate();
        // settings must be set before any start command, because locateAndConnectToRecorder reads
        // it on its first line.
        settings = new AppSettings(this.getApplicationContext());
        raceInfoStore = ((BaseApplication)this.getApplication()).getRaceInfoStore();
        // Registered in this order and unregistered in the reverse order at the end of onDestroy.
        OffsetLoggerFactory.instance.registerSubscriber();
        raceInfoStore.resetAndRegister();
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.debug(TAG, "#onStartCommand notification=" + notification);
        // This private file keeps the last launch data, so a start without an intent can rebuild
        // the same setup.
        SharedPreferences sharedPreferences = getSharedPreferences("service", Context.MODE_PRIVATE);
        Class clientActivityClass;
        int notificationTitleId;
        int notificationTextId;
        int notificationLargeId;
        ClientType clientType;
        if (intent!=null) {
            clientActivityClass = (Class) intent.getSerializableExtra(ACTIVITY_TO_START);
            // A missing extra reads as 0.
            notificationLargeId = intent.getIntExtra(NOTIFICATIONLARGEICON_KEY, 0);
            notificationTitleId = intent.getIntExtra(NOTIFICATIONTITLE_KEY, 0);
            notificationTextId = intent.getIntExtra(NOTIFICATIONTEXT_KEY, 0);
            clientType = (ClientType)intent.getSerializableExtra(CLIENT_TYPE);

            SharedPreferences.Editor edit = sharedPreferences.edit();
            // Throws NullPointerException if the intent has no activity class. The same happens
            // below if it has no clientType.
            edit.putString(ACTIVITY_TO_START, clientActivityClass.getName());
            edit.putInt(NOTIFICATIONLARGEICON_KEY, notificationLargeId);
            edit.putInt(NOTIFICATIONTITLE_KEY, notificationTitleId);
            edit.putInt(NOTIFICATIONTEXT_KEY, notificationTextId);
            // Stored by ordinal, and the else branch maps it back with values()[ordinal].
            // Reordering the ClientType constants would change what a saved value means.
            edit.putInt(CLIENT_TYPE, clientType.ordinal());
            edit.apply();
        } else {
            //Service is being restarted by the system. Reread start up data.
            String initialActivityClassName = sharedPreferences.getString(ACTIVITY_TO_START, "NoClassDefined");
            try {
                clientActivityClass = Class.forName(initialActivityClassName);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("Cannot find initial Activity : " + initialActivityClassName);
            }
            notificationLargeId = sharedPreferences.getInt(NOTIFICATIONLARGEICON_KEY, 0);
            notificationTitleId = sharedPreferences.getInt(NOTIFICATIONTITLE_KEY, 0);
            notificationTextId = sharedPreferences.getInt(NOTIFICATIONTEXT_KEY, 0);
            // With nothing saved this gives ordinal 0, the first declared constant.
            clientType = ClientType.values()[sharedPreferences.getInt(CLIENT_TYPE, 0)];
        }

        // Each component is built only while its field is null, so a later start command reuses
        // the running ones. For example, a first start as Starter creates RaceStarter, and a
        // second start as TimeKeeper keeps it.
        if (preferences==null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        }
        if (recorderLocator==null) {
            // Both the locator and the connection must exist before locateAndConnectToRecorder
            // runs at the end, since it calls into both.
            recorderLocator = new RecorderLocator(getTimingApp());
            recorderLocator.register();
        }
        if (recorderConnection ==null) {
            recorderConnection = new RecorderConnection(getTimingApp(), clientType);
            recorderConnection.register();
        }
        // timingAction must be created before the volume monitor below, which receives it.
        if (timingAction==null) {
            timingAction = createTimingAction(clientType);
            timingAction.register();
        }
        if (timerController ==null) {
            timerController = new TimerController(getTimingApp());
            timerController.start();
        }
        if (timerSwitch==null) {
            timerSwitch = new TimerSwitch(getTimingApp());
            timerSwitch.register();
        }
        if (activityIntent==null) {
            // Must come before the notification, whose content intent wraps this intent.
            activityIntent = createActivityIntent(clientActivityClass);
        }
        if (notification==null) {
            notification = buildNotification(activityIntent, notificationLargeId, notificationTitleId, notificationTextId);
            // Only the first start command to build the notification calls startForeground, with
            // notification id 1.
            startForeground(1, notification);
        }
        if (timeChangeMonitor ==null) {
            timeChangeMonitor = new TimeChangeMonitor(getTimingApp());
            timeChangeMonitor.start();
        }
        if (audioInputHelper ==null) {
            Logger2.debug(TAG, "#onStartCommand - creating AudioInputHelper");
            audioInputHelper = new AudioInputHelper(getTimingApp());
            audioInputHelper.start();
        }
        // Only Starter and TimeKeeper clients get a volume monitor; other types have a
        // NullInputHandler and no monitor.
        if ((clientType == ClientType.Starter || clientType == ClientType.TimeKeeper) && volumeRockerHelper ==null) {
            Logger2.debug(TAG, "#onStartCommand - creating VolumeRockerHelper. ClientType=" + clientType);
            volumeRockerHelper = new VolumeMonitor(getTimingApp(), timingAction);
            volumeRockerHelper.start();
        }
        if (syncClocksController ==null) {
            syncClocksController = new SyncClocksController(getTimingApp());
            syncClocksController.onCreate();
        }
        // The VIBRATE permission is checked on every start command, so a later start can create
        // the player if the permission is granted afterwards.
        if ((PackageManager.PERMISSION_GRANTED == checkCallingOrSelfPermission(Manifest.permission.VIBRATE)) && vibrationHelper ==null) {
            vibrationHelper = new AlertPlayer(getTimingApp());
            vibrationHelper.start();
        }
        // Unlike the guarded components, this is called on every start command. It is stopped in
        // onDestroy.
        getTimingApp().getMessageSender().start();
        // EventBus throws if the same subscriber is registered twice, so repeat start commands
        // skip registration.
        if (!EventBus.getDefault().isRegistered(eventBusSubscriber)) {
            EventBus.getDefault().register(eventBusSubscriber);
        }
        if (connectivityReceiver==null) {
            connectivityReceiver = new NetworkChangeReceiver(this, null);
            // Registered on the application context, which is also the context onDestroy
            // unregisters it from.
            getTimingApp().registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
        if (networkHelper ==null) {
            networkHelper = new WifiSignalMonitor(getApplicationContext());
            networkHelper.start();
        }

        // Runs on every start command, but returns early while in manual mode, connecting,
        // connected or offline.
        locateAndConnectToRecorder();

        if (wakeLock==null) {
            // A partial wake lock keeps the CPU running with the screen off. It is taken once and
            // released near the end of onDestroy.
            wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Wylas::ServerMonitor");
            wakeLock.acquire();
        }
        // If the process is killed, the system restarts the service and delivers the last start
        // intent again.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.debug(TAG, "#onBind");
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        Logger2.debug(TAG, "#onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.debug(TAG, "#onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public synchronized void onDestroy() {
        Logger2.debug(TAG, "#onDestroy");
        if (networkHelper !=null) {
            networkHelper.stop();
            networkHelper = null;
        }
        if (connectivityReceiver!=null) {
            getTimingApp().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        // Not guarded, unlike the register call in onStartCommand.
        EventBus.getDefault().unregister(eventBusSubscriber);
        getTimingApp().getMessageSender().stop();

        if (vibrationHelper !=null) {
            vibrationHelper.stop();
            vibrationHelper = null;
        }

        if (syncClocksController !=null) {
            syncClocksController.onDestroy();
            syncClocksController = null;
        }

        if (audioInputHelper !=null) {
            audioInputHelper.stop();
            audioInputHelper = null;
        }

        if (volumeRockerHelper !=null) {
            volumeRockerHelper.stop();
            volumeRockerHelper = null;
        }

        if (timeChangeMonitor !=null) {
            timeChangeMonitor.stop();
            timeChangeMonitor = null;
        }

        activityIntent = null;
        if (timerSwitch!=null) {
            timerSwitch.unregister();
            timerSwitch = null;
        }

        if (timerController !=null) {
            timerController.stop();
            timerController = null;
        }

        if (timingAction!=null) {
            timingAction.unregister();
            timingAction = null;
        }

        // Pairs with the listener registration in onStartCommand.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);

        if (recorderConnection !=null) {
            recorderConnection.unregister();
            recorderConnection = null;
        }

        if (recorderLocator !=null) {
            recorderLocator.unregister();
            recorderLocator = null;
        }

        if (wakeLock!=null) {
            // Released after the other components stop, so the CPU stays held awake through their
            // shutdown.
            wakeLock.release();
            wakeLock = null;
        }
        // raceInfoStore was fetched in onCreate, so it is set here even if no start command ever
        // ran.
        raceInfoStore.unregister();
        OffsetLoggerFactory.instance.unregisterSubscriber();
        super.onDestroy();
    }

    @Override
    public void disconnect() {
        // This and the other client methods below expect onStartCommand to have created
        // recorderConnection and recorderLocator.
        if (recorderConnection.isSenderConnected()) {
            Logger2.debug(TAG, "disconnecting from Socket");
            recorderConnection.disconnect();
        }
    }

    @Override
    public boolean isConnecting() {
        return recorderConnection.isConnecting();
    }

    @Override
    public void connect() {
        locateAndConnectToRecorder();
    }

    @Override
    public boolean isLocating() {
        return recorderLocator.isLocating();
    }

    @Override
    public void release() {
        // Stops locating and closes the sender, but leaves both objects registered, unlike
        // onDestroy.
        recorderLocator.stopLocating();
        recorderConnection.closeSender();
    }

    @Override
    public String getRecorderUrl() {
        String ipAddress = recorderLocator.getLocation();
        if (ipAddress==null) {
            return null;
        }
        return "http://" + ipAddress;
    }

    @Override
    public void executeTimingAction(long localTimeMillis) {
        Logger2.debug(TAG, "#executeTimingAction localTimeMillis=" + localTimeMillis);
        // Goes to whichever handler createTimingAction chose for the first client type; for other
        // types that is a NullInputHandler.
        timingAction.handleInput(localTimeMillis, null);
    }

    @Override
    public void undoTimingAction() {
        Logger2.debug(TAG, "#undoTimingAction");
        // An undo is carried out as restartWatch on the same handler.
        timingAction.restartWatch();
    }

    @Override
    public void setUpgradeAvailable(boolean available) {
        upgradeAvailable = available;
    }

    @Override
    public boolean isUpgradeOffered() {
        return upgradeOffered;
    }

    @Override
    public void setUpgradeOffered(boolean offered) {
        upgradeOffered = offered;
    }

    private BaseApplication getTimingApp() {
        return (BaseApplication)getApplication();
    }

    private InputHandler createTimingAction(ClientType clientType) {
        // Starter maps to RaceStarter and TimeKeeper to WatchStopHandler; any other client type
        // gets a NullInputHandler.
        switch(clientType) {
            case Starter: {
                return new RaceStarter(getTimingApp());
            }
            case TimeKeeper: {
                return new WatchStopHandler(getTimingApp());
            }
            default: {
                return new NullInputHandler();
            }
        }
    }

    private Intent createActivityIntent(Class clientActivityClass) {
        Intent intent = new Intent(this, clientActivityClass);
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP reuses an
        // existing instance of the activity and removes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private Notification buildNotification(Intent resultIntent, int notificationLargeId, int notificationTitleId, int notificationTextId) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), notificationLargeId);
        NotificationCompat.Builder builder;
        // From Android 8.0 a notification needs a channel. Creating a channel whose id already
        // exists doesn't add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelName = getString(R.string.serviceChannelName);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("com.pribetia.wirelesstiming.service", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(getApplicationContext(), "com.pribetia.wirelesstiming.service");
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        return builder
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(largeIcon)
                .setContentTitle(getString(notificationTitleId))
                .setContentText(getString(notificationTextId))
                .setContentIntent(pendingIntent).build();
    }

    private void startActivityIfRequired() {
        // The client activity is brought forward only while the application reports itself idle.
        boolean appHidden = getTimingApp().isIdle();
        Logger2.debug(TAG, "#startActivityIfRequired - appHidden=" + appHidden);
        if (appHidden) {
            startActivity(activityIntent);
        }
    }

    /**
     * Checks for manual StopWatch configuration, existing connections and then tries to locate the Recorder
     */
    private void locateAndConnectToRecorder() {
        // Manual mode is checked first, so in that mode no recorder state is queried at all.
        if (settings.isManualTimekeeper()) {
            Logger2.debug(TAG, "#locateAndConnectToRecorder - manualStopWatch - ignoring connection request");
            return;
        }

        if (recorderConnection.isConnecting()) {
            Logger2.debug(TAG, "#locateAndConnectToRecorder - ignoring as we are already connecting to Recorder");
            return;
        }

        if (recorderConnection.isSenderConnected()) {
            Logger2.debug(TAG, "#locateAndConnectToRecorder - ignoring as we are already connected to Recorder");
            return;
        }

        if (recorderConnection.isNetworkUnavailable()) {
            Logger2.debug(TAG, "#locateAndConnectToRecorder - ignoring as we have no network connection");
            return;
        }

        Logger2.debug(TAG, "#locateAndConnectToRecorder - will start locating recorder");
        // Only the locator is started here; no call in this method opens the recorder connection.
        recorderLocator.startLocating();
    }
}
