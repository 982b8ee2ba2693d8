package au.com.pribetia.wirelesstiming;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import au.com.pribetia.wirelesstiming.service.WTServiceImpl;
import au.com.pribetia.wirelesstiming.timekeeper.TimeKeeperActivity;

import com.fasterxml.jackson.databind.JsonNode;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.recorder.StandInRecorder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part that Robolectric leaves out: runs the service the activity starts and hands
 * its binder to bindService.
 */
public final class AppHost {

    public ActivityController<TimeKeeperActivity> activity;
    public ServiceController<WTServiceImpl> service;

    /**
     * Robolectric keeps statics between tests while each test makes a new Application, whose
     * onCreate installs the default bus again.
     */
    public static void resetEventBus() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes settings as keys and values in turn, before the app reads them.
     */
    public static void settings(Object... keysAndValues) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    public TimeKeeperActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(WTServiceImpl.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WTServiceImpl.class), service.get().onBind(null));
        activity = Robolectric.buildActivity(TimeKeeperActivity.class).create();
        // bindService is recorded as a started service too; the activity's startService comes last.
        java.util.List<Intent> startedServices = shadowOf(app).getAllStartedServices();
        Intent started = startedServices.get(startedServices.size() - 1);
        service.withIntent(started).create().startCommand(0, 1);
        activity.start().postCreate(null).resume().visible().topActivityResumed(true);
        return activity.get();
    }

    public void stop() {
        if (activity != null) {
            activity.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        // The next test's Application installs the default bus before any @Before runs.
        resetEventBus();
    }

    /**
     * Turns the main looper, its clock kept in step with the real one, until the condition holds
     * or the time is up.
     */
    public static boolean await(BooleanSupplier condition, long timeoutMillis) {
        long now = System.currentTimeMillis();
        long end = now + timeoutMillis;
        while (true) {
            long before = now;
            now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - before));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (now >= end) {
                return false;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * Waits for a sync round that got its answers. On loopback an answer can beat the record of
     * its own send; that round fails and is tried again.
     */
    public static void awaitSynced(StandInRecorder recorder) {
        JsonNode sync;
        do {
            sync = awaitReceived(recorder, "EndOSyncEvent", 10000);
            if (sync == null) {
                throw new AssertionError("no sync round ended");
            }
        } while (!sync.path("receivedResponses").asBoolean());
    }

    /**
     * The next message of this type the stand-in Recorder receives, turning the main looper while
     * waiting; null on timeout.
     */
    public static JsonNode awaitReceived(StandInRecorder recorder, String type, long timeoutMillis) {
        JsonNode[] found = new JsonNode[1];
        await(() -> {
            try {
                found[0] = recorder.awaitReceived(type, 0);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return found[0] != null;
        }, timeoutMillis);
        return found[0];
    }
}
