package au.com.pribetia.wirelesstiming;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric with the stand-in Recorder, for a user at the terminal. Runs
 * the Robolectric runner itself, so that the typed input reaches the app.
 */
public final class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
