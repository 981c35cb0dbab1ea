/*
 * Hosts the main settings screen, giving ToolbarActivity a new MainSettingsFragment as its
 * content.
 */
package com.braritro.market.view.settings;

import androidx.fragment.app.Fragment;

import com.braritro.market.view.base.ToolbarActivity;

public class SettingsActivity extends ToolbarActivity {

    @Override
    public Fragment onCreateFragment() {
        return new MainSettingsFragment();
    }
}
