/*
 * Keeps the application's count of started activities: each start adds one and each stop takes one
 * away, so the count falls back to zero once no activity is started; the other lifecycle callbacks
 * do nothing.
 */
package au.com.pribetia.obfuscated;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities, so the application knows when none is shown.
 */
final class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * The counter lives on this application object and is changed through its field directly, so
     * the two classes must stay in one package.
     */
    private final BaseApplication application;

    AppLifecycleCallbacks(BaseApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        application.startedActivityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        application.startedActivityCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
