/*
 * Sets up process-wide services at start: a default EventBus that neither posts nor logs events
 * without subscribers, defaults for five preference files, and then a preference upgrade. The
 * annotations configure ACRA to collect the listed fields as a key-value list, show a report
 * dialog, and send reports by HTTP POST.
 */
package au.com.pribetia.wirelesstiming.timekeeper;

import android.preference.PreferenceManager;

import au.com.pribetia.obfuscated.PreferencesUpgrader;
import au.com.pribetia.obfuscated.BuildConfig;
import au.com.pribetia.obfuscated.BaseApplication;
import au.com.pribetia.wirelesstiming.error.WylasCrashReportDialog;

import de.greenrobot.event.EventBus;

import org.acra.ReportField;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraDialog;
import org.acra.annotation.AcraHttpSender;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;

@AcraCore(buildConfigClass = BuildConfig.class, reportContent = {ReportField.DISPLAY, ReportField.SETTINGS_SECURE, ReportField.STACK_TRACE, ReportField.CUSTOM_DATA, ReportField.USER_CRASH_DATE, ReportField.PHONE_MODEL, ReportField.APP_VERSION_NAME, ReportField.APP_VERSION_CODE, ReportField.PACKAGE_NAME, ReportField.ANDROID_VERSION}, reportFormat = StringFormat.KEY_VALUE_LIST)
@AcraHttpSender(uri = "https://www.bugsense.com/api/acra?api_key=YOUR_API_KEY", httpMethod = HttpSender.Method.POST)
@AcraDialog(reportDialogClass = WylasCrashReportDialog.class)
public final class TimeKeeperApplication extends BaseApplication {
    @Override
    public void onCreate() {
        // Installed before super.onCreate because installDefaultEventBus fails once a default bus
        // exists, so it must come before any EventBus.getDefault() call.
        EventBus.builder()
                .sendNoSubscriberEvent(false)
                .logNoSubscriberMessages(false)
                .installDefaultEventBus();
        super.onCreate();
        // With readAgain set to true, defaults are applied each time the application is created,
        // but only keys with no stored value are written, so user choices are kept.
        PreferenceManager.setDefaultValues(this, R.xml.server_settings, true);
        PreferenceManager.setDefaultValues(this, R.xml.lane_settings, true);
        PreferenceManager.setDefaultValues(this, R.xml.input_settings, true);
        PreferenceManager.setDefaultValues(this, R.xml.general_settings, true);
        PreferenceManager.setDefaultValues(this, R.xml.hidden_settings, true);
        // Runs after all defaults are written.
        PreferencesUpgrader.upgradePreferences(this);
    }


}
