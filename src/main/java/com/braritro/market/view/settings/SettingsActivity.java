package com.braritro.market.view.settings;

import android.app.Fragment;

import com.braritro.market.view.base.ToolbarActivity;

/**
 * Hosts MainSettingsFragment under the toolbar.
 */
public class SettingsActivity extends ToolbarActivity {

    @Override
    public Fragment onCreateFragment() {
        return new MainSettingsFragment();
    }
}
