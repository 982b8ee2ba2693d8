/*
 * Starts logging and ACRA crash reporting as early as the process allows. On create it then logs
 * the version, changes the menu-key behaviour and registers lifecycle callbacks. It also lazily
 * creates one WebSocketManager and one RaceInfoStore per process, handed out through synchronized
 * getters. isIdle reads startedActivityCount, which nothing in this class changes;
 * AppLifecycleCallbacks is given this instance.
 */
package au.com.pribetia.obfuscated;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

import org.acra.ACRA;

public abstract class BaseApplication extends Application {

    static final String tag = "WT." + BaseApplication.class.getSimpleName();

    private WebSocketManager messageSender;

    int startedActivityCount = 0;

    private RaceInfoStore raceInfoStore;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d(tag, "#attachBaseContext - Starting");
        Logger2.init(this);
        Logger2.debug(tag, "#onCreate - ACRA - start");
        ACRA.init(this);
        Logger2.debug(tag, "#onCreate - ACRA - initialised");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Logger2.info(tag, " Starting " + packageInfo.packageName + " version " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException ignore) {
            Logger2.info(tag, " Starting " + getPackageName() + " version (unknown)");
        }

        // ACRA's report-sending process also creates this Application. Returning here keeps that
        // process free of the UI tweak and the lifecycle tracking.
        if (ACRA.isACRASenderServiceProcess()) {
            return;
        }

        try {
            // force old phones that have a menu button to show the action buttons to match ICS
            ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
            // getDeclaredField throws NoSuchFieldException when the field does not exist, and the
            // catch below absorbs that.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (null != menuKeyField) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(viewConfiguration, false);
            }
        } catch (Exception ignore) {
            // If it fails the menu button behaviour is simply left unchanged
        }

        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(this));
    }

    /**
     * Synchronized so two concurrent first calls cannot create two managers.
     */
    public final synchronized WebSocketManager getMessageSender() {
        if (messageSender == null) {
            Logger2.debug(tag, "Creating MessageSender for " + this);
            messageSender = new WebSocketManager(this);
        }
        return messageSender;
    }

    public final synchronized RaceInfoStore getRaceInfoStore() {
        if (raceInfoStore == null) {
            raceInfoStore = new RaceInfoStore(this);
        }
        return raceInfoStore;
    }

    public final boolean isIdle() {
        // A count of zero, or one that has gone negative, both report idle.
        return startedActivityCount <= 0;
    }

}
