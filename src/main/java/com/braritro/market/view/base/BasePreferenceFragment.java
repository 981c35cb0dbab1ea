package com.braritro.market.view.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

/**
 * A settings page of preferences from an XML resource (getPreferencesXmlRes), stored in the app's
 * preferences; initPreferences sets them up once they are made.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    protected abstract int getPreferencesXmlRes();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName(requireContext().getPackageName() + "_preferences");
        setPreferencesFromResource(getPreferencesXmlRes(), rootKey);
        initPreferences(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && getResources().getConfiguration().smallestScreenWidthDp >= 600);
    }

    /** Sets the preferences up; landScapePad tells a large screen held sideways. */
    protected void initPreferences(boolean landScapePad) {
    }

    public Preference findPrefByKey(String key) {
        return findPreference(key);
    }

    /** A click on a preference of the screen; answers whether it was handled. */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        return onPreferenceTreeClick(getPreferenceScreen(), preference);
    }
}
