package au.com.pribetia.wirelesstiming;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import au.com.pribetia.wirelesstiming.settings.SettingsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helpers for the screens other than the timekeeper's: settings pages and dialogs.
 */
final class Screens {
    private Screens() {
    }

    /** Starts SettingsActivity showing the given page, as a header click does; returns the page. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T openSettings(Class<T> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, page.getName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        return (T) activity.getFragmentManager().getFragments().get(0);
    }

    /** Taps the preference at this position of the page's list, as the user does. */
    static void tap(PreferenceFragment page, int position) {
        PreferenceScreen screen = page.getPreferenceScreen();
        screen.onItemClick(null, null, position, 0);
    }

    /** The dialog shown last, if it still shows; else null. */
    static AlertDialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE ...) of the dialog shown last. */
    static void click(int button) {
        shownDialog().getButton(button).performClick();
        // The dialog hands the click on through its handler.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
