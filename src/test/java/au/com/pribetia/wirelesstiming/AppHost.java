package au.com.pribetia.wirelesstiming;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part that Robolectric leaves out: runs the service the activity starts and hands
 * its binder to bindService, and opens and closes the activities the app starts and finishes.
 */
public final class AppHost {
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    public ActivityController<TimeKeeperActivity> activity;
    public ServiceController<WTServiceImpl> service;
    /** The activities opened over the timekeeper screen, the shown one last. */
    private final Deque<ActivityController<? extends Activity>> above = new ArrayDeque<>();
    private final Set<Activity> stopped = new HashSet<>();
    /** The request the system's permission dialog shows, and the activity it paused; else null. */
    private Intent permissionRequest;
    private ActivityController<? extends Activity> askedBy;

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
        List<Intent> startedServices = shadowOf(app).getAllStartedServices();
        Intent started = startedServices.get(startedServices.size() - 1);
        service.withIntent(started).create().startCommand(0, 1);
        activity.start().postCreate(null).resume().visible().topActivityResumed(true);
        return activity.get();
    }

    /** The activity shown. */
    public Activity top() {
        return shown().get();
    }

    /**
     * Does what the device does with the activities the app starts and finishes: an activity of
     * this app opens over the shown one (a running screen started in a new task only comes to the
     * front), a request for permissions pauses the shown one behind the system's dialog, and a
     * finished activity closes and the one below comes back. Returns the intents that open no
     * activity of this app.
     */
    public List<Intent> followActivities() {
        List<Intent> elsewhere = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            ComponentName component = intent.getComponent();
            boolean running = (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && component != null
                    && component.getClassName().equals(TimeKeeperActivity.class.getName());
            if (component == null || !component.getPackageName().equals(app.getPackageName()) || running) {
                if (REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    askedBy = shown();
                    permissionRequest = intent;
                    askedBy.pause();
                }
                elsewhere.add(intent);
                continue;
            }
            ActivityController<? extends Activity> below = shown();
            below.pause();
            try {
                above.add(Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if (!top().getWindow().isFloating()) {
                below.saveInstanceState(new Bundle()).stop();
                stopped.add(below.get());
            }
        }
        closeFinished();
        return elsewhere;
    }

    private void closeFinished() {
        while (!above.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> closed = above.removeLast();
            closed.pause();
            ActivityController<? extends Activity> back = shown();
            if (stopped.remove(back.get())) {
                back.restart();
            }
            back.resume().topActivityResumed(true);
            closed.stop().destroy();
        }
    }

    /** The permissions that the system's dialog asks for; null if it does not show. */
    public String[] askedPermissions() {
        return permissionRequest == null ? null : permissionRequest.getStringArrayExtra(PERMISSION_NAMES);
    }

    /**
     * The user's answer to the system's permission dialog. After a denial the app is told to give
     * its reasons before asking again, as Android does.
     */
    public void answerPermissions(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = askedPermissions();
        int[] results = new int[permissions.length];
        if (grant) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            shadowOf(app).denyPermissions(permissions);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            for (String permission : permissions) {
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
            }
        }
        shadowOf(askedBy.get()).receiveResult(permissionRequest, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, permissions).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        permissionRequest = null;
        askedBy.resume().topActivityResumed(true);
    }

    private ActivityController<? extends Activity> shown() {
        return above.isEmpty() ? activity : above.getLast();
    }

    public void stop() {
        above.forEach(opened -> opened.get().finish());
        closeFinished();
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
