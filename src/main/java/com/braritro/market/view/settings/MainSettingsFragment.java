/*
 * Drives the main preferences screen: it routes clicks on a few keys to other screens or dialogs,
 * keeps the night-mode time summary current, and restarts the app's main activity when the
 * language changes. It also syncs the auto-install checkbox with the system accessibility
 * settings. It listens to preference changes through DataManager from initPreferences until
 * onDestroy. It rechecks the accessibility state in each onResume, so a change made in the system
 * settings screen shows on return.
 */
package com.braritro.market.view.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.braritro.market.R;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.service.AutoInstallService;
import com.braritro.market.util.NightModeHelper;
import com.braritro.market.util.SystemUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.view.base.BasePreferenceFragment;
import com.braritro.market.view.main.MainActivity;
import com.braritro.market.widget.Toast;

import java.text.DecimalFormat;

public class MainSettingsFragment extends BasePreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Component name of another app's accessibility service, checked alongside this app's own
     * auto-install service.
     */
    public static final String COOL_INSTALLER_ACCESSIBILITY_SERVICE
            = "com.braritro.autoinstaller/com.braritro.autoinstaller.services.AutoInstallAccessibilityServices";

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Each handled key returns true to mark the click consumed; any other key goes to the base
        // class.
        switch (preference.getKey()) {
            case "advanced_setting": {
                ActionManager.startAdvancedSettingsActivity(getActivity());
                return true;
            }
            case "auto_night_mode_time": {
                NightThemeDialog.newInstance().show(getChildFragmentManager(), null);
                return true;
            }
            case "auto_install_accessibility_service": {
                ActionManager.startAccessibilitySettingsActivity(getActivity());
                return true;
            }
            default: {
                return super.onPreferenceTreeClick(preferenceScreen, preference);
            }
        }
    }

    @Override
    protected int getPreferencesXmlRes() {
        return R.xml.main_settings_v8;
    }

    @Override
    protected void initPreferences(boolean landScapePad) {
        super.initPreferences(landScapePad);
        initNightTimeSummary();
        // This registration is paired with the unregister in onDestroy.
        DataManager.getInstance().registerPreferenceChangeListener(this);
        setLanguageInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().unregisterPreferenceChangeListener(this);
    }

    /**
     * Start and end are split into hours by dividing by 60 and into zero-padded minutes by the
     * remainder; e.g. a start of 1290 and an end of 425 give 21, 30, 7 and 05.
     */
    private void initNightTimeSummary() {
        int endTime = NightModeHelper.getInstance().getEndTime();
        int startTime = NightModeHelper.getInstance().getStartTime();
        DecimalFormat df = new DecimalFormat("00");
        String summary = getActivity().getString(R.string.pref_description_auto_switch_night_mode,
                String.valueOf(startTime / 60),
                df.format(startTime % 60),
                String.valueOf(endTime / 60),
                df.format(endTime % 60)
        );
        Preference preference = findPreference("auto_night_mode_time");
        preference.setSummary(summary);
    }

    private void setLanguageInfo() {
        ListPreference listPreference = (ListPreference) findPreference("language");
        listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = newValue.toString();
                DataManager dataManager = DataManager.getInstance();
                String oldValue = dataManager.getPreferencesString("language", "system");
                // Only a real change triggers the restart; the stored value defaults to "system"
                // when none has been saved.
                if (!oldValue.equals(value)) {
                    UiUtils.changeLanguage(getActivity().getApplicationContext(), value);
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // These flags start MainActivity as the root of a fresh task, clearing the
                    // existing task so every screen is rebuilt with the new language.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getActivity().startActivity(intent);
                }
                // Returning true lets the preference store the new value.
                return true;
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Either time key refreshes the summary; other keys are ignored.
        switch (key) {
            case "auto_night_mode_time_start":
            case "auto_night_mode_time_end": {
                initNightTimeSummary();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        checkAutoInstallService();
    }

    private void checkAutoInstallService() {
        // The service is named in package/class form, built from this app's package and the
        // service class.
        String service = getActivity().getPackageName() + "/" + AutoInstallService.class.getName();
        boolean autoInstallServiceEnable = SystemUtils.isAccessibilitySettingsOn(getActivity(), service);
        CheckBoxPreference accessibilityService = (CheckBoxPreference) findPrefByKey("auto_install_accessibility_service");
        accessibilityService.setChecked(autoInstallServiceEnable);

        boolean isAutoInstallServiceOfCoolInstallerActivated =
                SystemUtils.isAccessibilitySettingsOn(getActivity(), COOL_INSTALLER_ACCESSIBILITY_SERVICE);

        // When both this app's service and the other installer's service are on, the user is
        // warned that they conflict.
        if (autoInstallServiceEnable && isAutoInstallServiceOfCoolInstallerActivated) {
            Toast.show(getActivity(), R.string.pref_warning_auto_install_conflict);
        }

    }

}
