package au.com.pribetia.wirelesstiming;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.pribetia.wirelesstiming.timekeeper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import standin.recorder.StandInRecorder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * One session of the app and the stand-in Recorder on a phone-sized screen, driven by typed lines
 * until the input ends (see the README for the words). Input goes to the app as the device would
 * deliver it, and the device's state and output are a phone's: the screen's text, dialogs and
 * toasts are printed whenever they change, and so are the sound, vibration and screen flashes the
 * app makes. Started by {@link Start}; it is no test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class AppSession {
    private static final String END = "\u0000end";
    /** The manifest's permissions that Android protects as normal ones. */
    private static final String[] NORMAL_PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
        Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
        Manifest.permission.FOREGROUND_SERVICE};

    private final AppHost host = new AppHost();
    private Application app;
    private NetworkInfo mobileNetwork;
    /** The amplitude of every sample that the audio jack gives. */
    private volatile short jackLevel;
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    private boolean playing;
    private boolean vibrating;
    private boolean flashing;
    private String lastScreen = "";
    private String lastDialog = "";
    private CharSequence lastToast;

    @Test
    public void run() throws Exception {
        AppHost.resetEventBus();
        app = RuntimeEnvironment.getApplication();
        setUpPhone();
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

        host.start();
        System.out.println("app: started; type 'recorder help', 'key volume_down', 'click <view id>', 'menu <item id>', 'tap <text>', ... (see the README)");
        while (true) {
            AppHost.await(() -> {
                printDeviceOutput();
                return !lines.isEmpty();
            }, 250);
            String line = lines.poll();
            if (END.equals(line)) {
                break;
            }
            if (line != null && !line.trim().isEmpty()) {
                handle(recorder, line.trim(), null);
            }
            List<Intent> elsewhere = host.followActivities();
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : elsewhere) {
                String[] asked = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                System.out.println("intent: " + intent + (asked != null ? ": the system asks for " + Arrays.toString(asked) + "; type 'grant' or 'deny'"
                        : intent.getComponent() != null ? ": the app runs, so its task comes to the front" : ""));
            }
            printScreen();
        }
        host.stop();
        recorder.stop();
        System.out.println("app: input ended");
    }

    /**
     * A phone's state after the app's install: the normal permissions the manifest asks for are
     * granted, external storage is mounted, the alert sound can be played, and the audio jack and
     * the network give what the input sets (at first silence and a mobile network).
     */
    private void setUpPhone() throws IOException, UnsupportedAudioFileException {
        shadowOf(app).grantPermissions(NORMAL_PERMISSIONS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (AudioInputStream sound = AudioSystem.getAudioInputStream(new BufferedInputStream(app.getResources().openRawResource(R.raw.alert_sound)))) {
            int millis = (int) (sound.getFrameLength() * 1000 / sound.getFormat().getFrameRate());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.alert_sound),
                    new ShadowMediaPlayer.MediaInfo(millis, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 8); // 8000 samples a second, as the app asks
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(buffer, offset, offset + size, jackLevel);
                return size;
            }
        });
        mobileNetwork = connectivity().getActiveNetworkInfo();
    }

    private void handle(StandInRecorder recorder, String line, View row) {
        String[] words = line.split("\\s+", 2);
        String argument = words.length > 1 ? words[1] : "";
        Activity activity = host.top();
        Dialog dialog = shownDialog();
        switch (words[0]) {
            case "recorder":
                recorder.command(argument);
                break;
            case "key":
                int keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + argument.toUpperCase());
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent event = new KeyEvent(action, keyCode);
                    if (dialog != null) {
                        dialog.dispatchKeyEvent(event);
                    } else {
                        activity.dispatchKeyEvent(event);
                    }
                }
                break;
            case "click":
                View view = findView(row, argument);
                if (view != null && !view.isEnabled()) {
                    System.out.println("app: '" + argument + "' is disabled");
                } else if (view != null && !view.isShown()) {
                    System.out.println("app: '" + argument + "' is not shown");
                } else if (view != null) {
                    view.performClick();
                }
                break;
            case "menu":
                // The up button is android's home; the app's copy of that name (from appcompat) is no menu item.
                int item = id(argument, "android");
                shadowOf(activity).clickMenuItem(item != 0 ? item : id(argument, activity.getPackageName()));
                break;
            case "tap":
                tap(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), argument);
                break;
            case "type":
                EditText field = inDialog(dialog, EditText.class, "text field");
                if (field != null) {
                    field.setText(argument);
                }
                break;
            case "set":
                NumberPicker picker = inDialog(dialog, NumberPicker.class, "number picker");
                if (picker != null) {
                    picker.setValue(Integer.parseInt(argument));
                }
                break;
            case "pick":
                String[] spinnerAndEntry = argument.split("\\s+", 2);
                View spinner = findView(row, spinnerAndEntry[0]);
                if (spinner instanceof Spinner && spinnerAndEntry.length > 1) {
                    pick((Spinner) spinner, spinnerAndEntry[1]);
                }
                break;
            case "row":
                String[] numberAndInput = argument.split("\\s+", 2);
                AbsListView list = find(activity.getWindow().getDecorView(), AbsListView.class);
                int position = Integer.parseInt(numberAndInput[0]) - 1;
                View shownRow = list == null ? null : list.getChildAt(position - list.getFirstVisiblePosition());
                if (shownRow == null || numberAndInput.length < 2) {
                    System.out.println("app: no row " + numberAndInput[0] + " is shown");
                } else {
                    handle(recorder, numberAndInput[1], shownRow);
                }
                break;
            case "grant":
            case "deny":
                if (host.askedPermissions() != null) {
                    host.answerPermissions("grant".equals(words[0]));
                } else {
                    System.out.println("app: no permission is asked for");
                }
                break;
            case "jack":
                jackLevel = Short.parseShort(argument);
                break;
            case "plug":
            case "unplug":
                int state = "plug".equals(words[0]) ? 1 : 0;
                broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state).putExtra("microphone", state), true);
                break;
            case "wifi":
                setWifi(argument);
                break;
            case "boot":
                broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED), false);
                break;
            default:
                System.out.println("app: unknown input '" + line + "'");
        }
    }

    /** Joins the Wi-Fi network "name signal-in-dBm", or with "none" leaves it for the mobile one. */
    private void setWifi(String argument) {
        String[] nameAndSignal = argument.split("\\s+");
        if ("none".equals(argument)) {
            shadowOf(connectivity()).setActiveNetworkInfo(mobileNetwork);
        } else {
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            shadowOf(wifi).setSSID("\"" + nameAndSignal[0] + "\"");
            shadowOf(wifi).setRssi(Integer.parseInt(nameAndSignal[1]));
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
            shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), true);
    }

    /** Sends a broadcast as the system does, without the receivers Robolectric lists on stderr. */
    private void broadcast(Intent intent, boolean sticky) {
        PrintStream err = System.err;
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        try {
            if (sticky) {
                app.sendStickyBroadcast(intent);
            } else {
                app.sendBroadcast(intent);
            }
        } finally {
            System.setErr(err);
        }
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Taps the first entry of a list under root that shows the text, as a touch does. */
    private static void tap(View root, String text) {
        List<AbsListView> lists = new ArrayList<>();
        collect(root, AbsListView.class, lists);
        for (AbsListView list : lists) {
            Adapter adapter = list.getAdapter();
            for (int position = 0; adapter != null && position < adapter.getCount(); position++) {
                View entry = list.getChildAt(position - list.getFirstVisiblePosition());
                if (entry == null) {
                    entry = adapter.getView(position, null, list);
                }
                if (showsText(entry, text)) {
                    list.performItemClick(entry, position, adapter.getItemId(position));
                    return;
                }
            }
        }
        System.out.println("app: no list entry '" + text + "' is shown");
    }

    /** Selects the spinner's entry that shows the text, as a pick from its drop-down does. */
    private static void pick(Spinner spinner, String text) {
        List<String> offered = new ArrayList<>();
        for (int position = 0; position < spinner.getAdapter().getCount(); position++) {
            View entry = spinner.getAdapter().getDropDownView(position, null, spinner);
            if (showsText(entry, text)) {
                spinner.setSelection(position);
                return;
            }
            offered.add(entry instanceof TextView ? ((TextView) entry).getText().toString() : "?");
        }
        System.out.println("app: the spinner offers no '" + text + "', only " + offered);
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The first view of this type in the shown dialog; null, and said so, if there is none. */
    private static <T extends View> T inDialog(Dialog dialog, Class<T> type, String what) {
        T view = dialog == null ? null : find(dialog.getWindow().getDecorView(), type);
        if (view == null) {
            System.out.println("app: no " + what + " is shown");
        }
        return view;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /** The dialog shown, if any. */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * A view by the name of its id: in the row if one is given, else in the shown dialog or, failing
     * that, in the shown activity.
     */
    private View findView(View row, String name) {
        Dialog dialog = shownDialog();
        for (String pkg : new String[] {app.getPackageName(), "android"}) {
            int id = id(name, pkg);
            View view = id == 0 ? null
                    : row != null ? row.findViewById(id)
                    : dialog != null && dialog.findViewById(id) != null ? dialog.findViewById(id)
                    : host.top().findViewById(id);
            if (view != null) {
                return view;
            }
        }
        System.out.println("app: no view '" + name + "' is shown");
        return null;
    }

    private int id(String name, String pkg) {
        return app.getResources().getIdentifier(name, "id", pkg);
    }

    /** Prints when the app begins to play its sound, to vibrate and to flash the screen. */
    private void printDeviceOutput() {
        boolean nowPlaying = players.stream().anyMatch(ShadowMediaPlayer::isReallyPlaying);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        boolean nowVibrating = shadowOf(vibrator).isVibrating();
        Drawable background = host.top().findViewById(android.R.id.content).getBackground();
        boolean nowFlashing = background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == app.getColor(R.color.neutral);
        if (nowPlaying && !playing) {
            System.out.println("device: plays the alert sound");
        }
        if (nowVibrating && !vibrating) {
            System.out.println("device: vibrates for " + shadowOf(vibrator).getMilliseconds() + " ms");
        }
        if (nowFlashing && !flashing) {
            System.out.println("device: the screen flashes");
        }
        playing = nowPlaying;
        vibrating = nowVibrating;
        flashing = nowFlashing;
    }

    private void printScreen() {
        Dialog dialog = shownDialog();
        String dialogText = dialog == null ? "" : String.join(" | ", texts(dialog.getWindow().getDecorView()));
        if (!dialogText.equals(lastDialog)) {
            System.out.println("dialog: " + (dialogText.isEmpty() ? "closed" : dialogText));
        }
        lastDialog = dialogText;
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            System.out.println("toast: " + toast);
        }
        String screen = String.join(" | ", texts(host.top().getWindow().getDecorView()));
        if (!screen.equals(lastScreen)) {
            lastScreen = screen;
            System.out.println("screen: " + screen);
        }
    }

    /**
     * The shown text of the views under root, a button's in brackets (round when disabled), a
     * check box's or list choice's led by [x] when checked and [ ] when not.
     */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        String text = root instanceof TextView ? ((TextView) root).getText().toString().replace('\n', ' ') : "";
        if (root.isShown() && root instanceof Checkable) {
            texts.add(((((Checkable) root).isChecked() ? "[x] " : "[ ] ") + text).trim());
        } else if (root.isShown() && !text.isEmpty()) {
            texts.add(root instanceof Button ? root.isEnabled() ? "[" + text + "]" : "(" + text + ")" : text);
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
