/*
 * The settings screen built from headers. It opens the four settings fragments and allows only
 * those four for apps targeting SDK 19 or later. It also forwards the record-audio permission
 * result as an EventBus event. The Up button closes the activity.
 */
package au.com.pribetia.wirelesstiming.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import au.com.pribetia.obfuscated.Logger2;
import au.com.pribetia.obfuscated.RecordAudioPermissionState;
import au.com.pribetia.wirelesstiming.timekeeper.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public final class SettingsActivity extends PreferenceActivity {

    private static final String TAG = "WT." + SettingsActivity.class.getSimpleName();

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.debug(TAG, "#onCreate actionBar=" + getActionBar());

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    protected boolean isValidFragment (String fragmentName) {

        // Below target SDK 19 the platform doesn't enforce this check, so every fragment name is
        // accepted.
        if (getApplicationInfo().targetSdkVersion < 19)
            return true;

        Logger2.debug(TAG, "#isValidFragment fragmentName=" + fragmentName);

        // check for server settings
        if (ServerSettingsFragment.class.getName().equals(fragmentName))
            return true;

        // check for general settings
        if (GeneralSettingsFragment.class.getName().equals(fragmentName))
            return true;

        // check for lane settings
        if (LaneSettingsFragment.class.getName().equals(fragmentName))
            return true;

        // check for input sources settings
        if (TimeKeeperInputSettingsFragment.class.getName().equals(fragmentName))
            return true;

        // Any other fragment name is refused.
        return false;
    }

    @Override
    public void onBuildHeaders(final List<Header> target) {
        loadHeadersFromResource(R.xml.preference_headings, target);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        Logger2.debug(TAG, "#onOptionsItemSelected itemId=" + item.getItemId());

        switch (item.getItemId()) {

            case android.R.id.home:
                Logger2.debug(TAG, getClass().getSimpleName() + "#onOptionsItemSelected - home pressed");
                // Up just closes this activity instead of going to a parent.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {

            case 1: {
                // An empty grantResults, as when the request is interrupted, counts as denied.
                final boolean result = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                // Posted on the default bus. LaneSettingsFragment's subscriber receives it only
                // while that fragment is between onStart and onStop.
                EventBus.getDefault().post(new RecordAudioPermissionState(result));
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
