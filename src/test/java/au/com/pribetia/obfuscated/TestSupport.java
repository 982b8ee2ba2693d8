package au.com.pribetia.obfuscated;

import android.app.Activity;
import android.app.DialogFragment;
import android.widget.TextView;

import au.com.pribetia.wirelesstiming.AppHost;
import au.com.pribetia.wirelesstiming.timekeeper.R;

import de.greenrobot.event.EventBus;


import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the start-up, screen and Recorder tests. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Every event posted on the default bus from registration on, in the order posted. */
    public static final class Events {
        private final List<Object> all = new ArrayList<>();

        public static Events capture() {
            Events events = new Events();
            EventBus.getDefault().register(events);
            return events;
        }

        public void onEvent(Object event) {
            synchronized (all) {
                all.add(event);
            }
        }

        public <T> List<T> of(Class<T> type) {
            List<T> found = new ArrayList<>();
            synchronized (all) {
                for (Object event : all) {
                    if (type.isInstance(event)) found.add(type.cast(event));
                }
            }
            return found;
        }
    }


    /** Manual locate of the stand-in on 127.0.0.1. */
    static void manualLocate(int port) {
        AppHost.settings("recorder.auto.locate", false, "recorder.host", "127.0.0.1", "recorder.port", String.valueOf(port));
    }

    /** The message of the dialog shown under this tag, or null if none is shown. */
    static String dialogMessage(Activity activity, String tag) {
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getArguments().getString("message");
    }

    static boolean awaitConnectionState(Activity activity, String state, long timeoutMillis) {
        TextView view = activity.findViewById(R.id.connection_state);
        return AppHost.await(() -> state.contentEquals(view.getText()), timeoutMillis);
    }
}
