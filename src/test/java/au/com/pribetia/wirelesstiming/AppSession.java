package au.com.pribetia.wirelesstiming;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.recorder.StandInRecorder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One session of the app and the stand-in Recorder, driven by typed lines until the input ends:
 * "recorder &lt;command&gt;" goes to the Recorder; "key volume_down", "click &lt;view id&gt;" and
 * "menu &lt;item id&gt;" go to the app as the device would deliver them. The screen's text is
 * printed whenever it changes. Started by {@link Start}; it is no test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSession {
    private static final String END = "\u0000end";

    private final AppHost host = new AppHost();
    private String lastScreen = "";
    private CharSequence lastToast;
    private Dialog lastDialog;

    @Test
    public void run() throws IOException {
        AppHost.resetEventBus();
        StandInRecorder recorder = new StandInRecorder(StandInRecorder.DEFAULT_BEACON_PORT);
        recorder.start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                System.out.println("input failed: " + e);
            }
            lines.add(END);
        }, "input");
        reader.setDaemon(true);
        reader.start();

        Activity activity = host.start();
        System.out.println("app: started; type 'recorder help', 'key volume_down', 'click <view id>' or 'menu <item id>'");
        while (true) {
            AppHost.await(() -> !lines.isEmpty(), 250);
            String line = lines.poll();
            if (END.equals(line)) {
                break;
            }
            if (line != null && !line.trim().isEmpty()) {
                handle(activity, recorder, line.trim());
            }
            printScreen(activity);
        }
        host.stop();
        recorder.stop();
        System.out.println("app: input ended");
    }

    private void handle(Activity activity, StandInRecorder recorder, String line) {
        String[] words = line.split("\\s+", 2);
        String argument = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "recorder":
                recorder.command(argument);
                break;
            case "key":
                int keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + argument.toUpperCase());
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
                break;
            case "click":
                View view = findView(activity, argument);
                if (view == null) {
                    System.out.println("app: no view '" + argument + "' on the screen");
                } else {
                    view.performClick();
                }
                break;
            case "menu":
                shadowOf(activity).clickMenuItem(id(activity, argument, activity.getPackageName()));
                break;
            default:
                System.out.println("app: unknown input '" + line + "'");
        }
    }

    /**
     * A view of the shown dialog or, failing that, of the activity, by the name of its id.
     */
    private static View findView(Activity activity, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (String pkg : new String[] {activity.getPackageName(), "android"}) {
            int id = id(activity, name, pkg);
            if (id == 0) {
                continue;
            }
            if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
            if (activity.findViewById(id) != null) {
                return activity.findViewById(id);
            }
        }
        return null;
    }

    private static int id(Activity activity, String name, String pkg) {
        return activity.getResources().getIdentifier(name, "id", pkg);
    }

    private void printScreen(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != lastDialog) {
            lastDialog = dialog;
            System.out.println("dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView())));
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            System.out.println("toast: " + toast);
        }
        String screen = String.join(" | ", texts(activity.getWindow().getDecorView()));
        if (!screen.equals(lastScreen)) {
            lastScreen = screen;
            System.out.println("screen: " + screen);
        }
    }

    /**
     * The shown text of the views under root, a button's in brackets (round when disabled).
     */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().length() > 0) {
            String text = ((TextView) root).getText().toString().replace('\n', ' ');
            if (root instanceof Button) {
                text = root.isEnabled() ? "[" + text + "]" : "(" + text + ")";
            }
            texts.add(text);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
