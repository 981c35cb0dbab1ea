/*
 * Builds the settings screen from R.xml.preferences and loads every widget from AppPrefs in
 * setupPreferences. Changes come back through onPreferenceChange, which writes AppPrefs itself.
 * Check boxes return true so the framework applies the change too. Theme and download directory
 * return false because their widgets are already updated by hand. Changes that affect appearance
 * call updateStyles to recolour the host activity's status bar and action bar. The three action
 * items reset preferences, clear the image disk cache, or, after a confirmation dialog, wipe
 * login, search history, preferences, cache and database and then terminate the app. A reset calls
 * setupPreferences again so the widgets show the restored values.
 */
package com.braritro.market.fragment.common;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import com.braritro.market.R;
import com.braritro.market.app.AppApplication;
import com.braritro.market.app.AppHelper;
import com.braritro.market.app.AppPrefs;
import com.braritro.market.util.UiUtils;

import java.io.File;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        setupPreferences();
    }

    private void setupPreferences() {
        // The stored theme id is used directly as an index into the ListPreference entries, so it
        // must lie within that array's bounds.
        int currentThemeId = AppPrefs.getThemeId();
        // Pushes the stored theme into the application when the screen is built, so the running
        // theme matches what is stored.
        AppHelper.getApplication().setThemeId(currentThemeId);

        ListPreference themePreference = (ListPreference) findPreference("theme");
        themePreference.setOnPreferenceChangeListener(this);
        themePreference.setSummary(themePreference.getEntries()[currentThemeId]);
        themePreference.setValueIndex(currentThemeId);

        // Both the summary and the edit text show the stored directory, so the dialog opens with
        // the current path filled in.
        EditTextPreference editTextPreference = (EditTextPreference) findPreference("download_dir");
        editTextPreference.setSummary(AppPrefs.getDownloadDir());
        editTextPreference.setText(AppPrefs.getDownloadDir());
        editTextPreference.setOnPreferenceChangeListener(this);

        CheckBoxPreference downloadFileNameCnPreference = (CheckBoxPreference) findPreference("download_filename_cn_enabled");
        downloadFileNameCnPreference.setChecked(AppPrefs.downloadFileNameCnEnabled());
        downloadFileNameCnPreference.setOnPreferenceChangeListener(this);

        CheckBoxPreference deleteFileOnInstalledPreference = (CheckBoxPreference) findPreference("delete_file_on_installed");
        deleteFileOnInstalledPreference.setChecked(AppPrefs.deleteFileOnInstalled());
        deleteFileOnInstalledPreference.setOnPreferenceChangeListener(this);

        CheckBoxPreference installSilentPreference = (CheckBoxPreference) findPreference("install_silent_enabled");
        installSilentPreference.setChecked(AppPrefs.installSilentEnabled());
        installSilentPreference.setOnPreferenceChangeListener(this);

        CheckBoxPreference autoInstallOnDownloadedPreference = (CheckBoxPreference) findPreference("auto_install_on_downloaded");
        autoInstallOnDownloadedPreference.setChecked(AppPrefs.autoInstallOnDownloaded());
        autoInstallOnDownloadedPreference.setOnPreferenceChangeListener(this);

        CheckBoxPreference autoDownloadOnCloudInstallPreference = (CheckBoxPreference) findPreference("auto_download_on_cloud_install");
        autoDownloadOnCloudInstallPreference.setChecked(AppPrefs.autoDownloadOnCloudInstall());
        autoDownloadOnCloudInstallPreference.setOnPreferenceChangeListener(this);

        CheckBoxPreference checkBetaVersionPreference = (CheckBoxPreference) findPreference("check_beta_version_enabled");
        checkBetaVersionPreference.setChecked(AppPrefs.checkBetaVersionEnabled());
        checkBetaVersionPreference.setOnPreferenceChangeListener(this);

        CheckBoxPreference showUpgradeNotificationPreference = (CheckBoxPreference) findPreference("show_upgrade_notification_enabled");
        showUpgradeNotificationPreference.setChecked(AppPrefs.showUpgradeNotificationEnabled());
        showUpgradeNotificationPreference.setOnPreferenceChangeListener(this);

        CheckBoxPreference showNoticeNotificationPreference = (CheckBoxPreference) findPreference("show_notice_notification_enabled");
        showNoticeNotificationPreference.setChecked(AppPrefs.showNoticeNotificationEnabled());
        showNoticeNotificationPreference.setOnPreferenceChangeListener(this);

        CheckBoxPreference autoDisableImageLoadPreference = (CheckBoxPreference) findPreference("auto_disable_image_load");
        // These four flags go through the generic getter, with the default written here used when
        // nothing is stored. The default is false for the two image flags and true for the webview
        // and FAB flags.
        autoDisableImageLoadPreference.setChecked(AppPrefs.getBoolean("auto_disable_image_load", false));
        autoDisableImageLoadPreference.setOnPreferenceChangeListener(this);

        CheckBoxPreference alwaysLoadAppIconPreference = (CheckBoxPreference) findPreference("always_load_app_icon");
        alwaysLoadAppIconPreference.setChecked(AppPrefs.getBoolean("always_load_app_icon", false));
        alwaysLoadAppIconPreference.setOnPreferenceChangeListener(this);

        CheckBoxPreference useInternalWebviewPreference = (CheckBoxPreference) findPreference("use_internal_webview");
        useInternalWebviewPreference.setChecked(AppPrefs.getBoolean("use_internal_webview", true));
        useInternalWebviewPreference.setOnPreferenceChangeListener(this);

        CheckBoxPreference showFabInHomeListPreference = (CheckBoxPreference) findPreference("show_fab_in_home_list");
        showFabInHomeListPreference.setChecked(AppPrefs.getBoolean("show_fab_in_home_list", true));
        showFabInHomeListPreference.setOnPreferenceChangeListener(this);

        CheckBoxPreference navigationBarColorPreference = (CheckBoxPreference) findPreference("navigation_bar_color");
        // The navigation bar colour option is offered only on Lollipop and later; on older systems
        // it is removed from the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            navigationBarColorPreference.setChecked(AppPrefs.getBoolean("navigation_bar_color", true));
            navigationBarColorPreference.setOnPreferenceChangeListener(this);
        } else {
            getPreferenceScreen().removePreference(navigationBarColorPreference);
        }

        // These three entries are actions, not stored values, so they take click listeners instead
        // of change listeners.
        findPreference("reset_preferences").setOnPreferenceClickListener(this);
        findPreference("clear_cache").setOnPreferenceClickListener(this);
        findPreference("clear_all").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if (key.equals("theme")) {
            // The list value is the index as a string, for example "2" becomes 2, which then picks
            // entries[2] for the summary. A non-numeric value would throw NumberFormatException.
            int value = Integer.valueOf(newValue.toString());
            AppPrefs.putInt("theme", value);
            AppHelper.getApplication().setThemeId(value);
            ListPreference themePreference = (ListPreference) preference;
            themePreference.setSummary(themePreference.getEntries()[value]);
            themePreference.setValueIndex(value);
            updateStyles();
            // False stops the framework from storing its own copy; the value is already saved with
            // putInt and shown with setValueIndex.
            return false;
        } else if (key.equals("download_dir")) {
            return setDownloadDir(preference, newValue);
        } else if (preference instanceof CheckBoxPreference) {
            // A CheckBoxPreference always delivers a Boolean here.
            boolean value = (Boolean) newValue;
            AppPrefs.putBoolean(key, value);
            ((CheckBoxPreference) preference).setChecked(value);
            if (key.equals("auto_disable_image_load")
                    || key.equals("always_load_app_icon")) {
                // These two flags change how images are loaded, so the application's cached
                // image-load state is cleared to apply them.
                AppHelper.getApplication().clearImageLoadState();
            }
            if (key.equals("navigation_bar_color")) {
                updateStyles();
            }
            return true;
        }
        // Any other key is rejected without saving anything.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals("reset_preferences")) {
            resetPreferences(true);
            // A reset may change the theme or the navigation bar flag, so the colours are
            // re-applied.
            updateStyles();
        } else if (preference.getKey().equals("clear_cache")) {
            clearCache(true);
            updateStyles();
        } else if (preference.getKey().equals("clear_all")) {
            clearAll();
            // clearAll only shows the dialog, so this restyle runs before the user answers it.
            updateStyles();
        }
        // False reports the click as not handled, leaving any default handling of the preference
        // in place.
        return false;
    }

    private void updateStyles() {
        // Skipped while the fragment is detached and has no activity.
        if (getActivity() != null) {
            AppHelper.configStatusBarColor(getActivity(), UiUtils.getActionBarIndicatorColor(getActivity()));

            ActionBar actionBar = getActivity().getActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(UiUtils.getActionBarColor(getActivity())));
            }
        }
    }

    // Saves the directory itself on success and then returns false; failures also return false
    private boolean setDownloadDir(Preference preference, Object newValue) {
        // Wraps the input in slashes and collapses runs of slashes. For example, " Download//apks
        // " becomes "/Download/apks/", and empty or whitespace-only input becomes "/".
        String strNewValue = ("/" + newValue.toString().trim() + "/").replaceAll("/+", "/");
        if (TextUtils.isEmpty(strNewValue) || strNewValue.equalsIgnoreCase("/")) {
            UiUtils.showBottomToast(getActivity(), getString(R.string.pref_warning_download_dir_not_empty));
        } else {
            // The storage root with one trailing slash, for example /sdcard becomes /sdcard/, so
            // it can be compared with the normalised input. Both comparisons ignore case.
            String externalStorageDirectory = (Environment.getExternalStorageDirectory() + "/").replace("//", "/");
            if (strNewValue.equalsIgnoreCase(externalStorageDirectory)) {
                UiUtils.showBottomToast(getActivity(), getString(R.string.pref_warning_download_dir_not_root));
            } else {
                File newDir = new File(strNewValue);
                if (!newDir.exists()) {
                    // A failed mkdirs returns at once with its own toast, so the existence check
                    // below is not reached.
                    boolean mkDir = newDir.mkdirs();
                    if (!mkDir) {
                        UiUtils.showBottomToast(getActivity(), getString(R.string.pref_warning_download_dir_not_mkdir));
                        return false;
                    }
                }
                // Re-checks existence and then writability, so a path that exists but cannot be
                // written is refused with a separate message.
                if (!newDir.exists()) {
                    UiUtils.showBottomToast(getActivity(), getString(R.string.pref_warning_download_dir_not_exists));
                } else if (!newDir.canWrite()) {
                    UiUtils.showBottomToast(getActivity(), getString(R.string.pref_warning_download_dir_not_write));
                } else {
                    // The normalised path, with its trailing slash, is what gets stored and shown.
                    AppPrefs.putString(preference.getKey(), strNewValue);
                    preference.setSummary(strNewValue);
                    ((EditTextPreference) preference).setText(strNewValue);
                    return false;
                }
            }
        }
        return false;
    }

    private void resetPreferences(boolean showToast) {
        // setupPreferences then re-reads every widget from the restored values, including the
        // theme index.
        AppPrefs.resetPreferences();
        setupPreferences();
        if (showToast) {
            UiUtils.showBottomToast(getActivity(), R.string.msg_reset_preferences_success);
        }
    }

    /**
     * Any exception from clearing the disk cache is printed and swallowed, so the success toast
     * still appears.
     */
    private void clearCache(boolean showToast) {
        try {
            AppHelper.getBmpUtils().clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (showToast) {
            UiUtils.showBottomToast(getActivity(), R.string.msg_clear_cache_success);
        }
    }

    private void clearAll() {
        // The dialog is built on AppHelper's current activity rather than getActivity().
        UiUtils.createSimpleDialog(AppHelper.getCurrentActivity(), getString(R.string.msg_clear_all_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                switch (which) {
                    // Only the positive button acts; any other button just closes the dialog with
                    // nothing cleared.
                    case DialogInterface.BUTTON_POSITIVE:
                        AppApplication app = AppHelper.getApplication();
                        app.clearUserLogin();
                        AppPrefs.remove("search_history");
                        // The inner steps run with their toasts turned off, so the user sees only
                        // the single clear-all message.
                        resetPreferences(false);
                        clearCache(false);
                        app.getDbUtils().clear();
                        UiUtils.showBottomToast(getActivity(), R.string.msg_clear_all_success);
                        // Terminating comes last, after every store has been cleared and the toast
                        // has been queued.
                        app.terminate();
                        break;
                }
            }
        }).show();
    }
}
