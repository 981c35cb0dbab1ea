/*
 * Shows the left navigation drawer: onCreateView inflates the drawer layout, adds a header whose
 * background image comes from the app theme, and registers this fragment as the item listener.
 * Choosing themes or settings launches that screen through ActionManager, while about, night mode
 * and feedback are reported as handled without doing anything.
 */
package com.braritro.market.view.main;

import androidx.databinding.DataBindingUtil;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.navigation.NavigationView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.databinding.NavigationLeftBinding;
import com.braritro.market.databinding.NavigationLeftHeaderBinding;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.view.base.BaseFragment;

public class NavigationLeftFragment extends BaseFragment implements NavigationView.OnNavigationItemSelectedListener {

    private NavigationLeftBinding binding;
    private NavigationLeftHeaderBinding headerBinding;

    public static NavigationLeftFragment newInstance(){
        // The Bundle is empty, but attaching it means getArguments returns non-null on the new
        // fragment.
        Bundle args = new Bundle();
        NavigationLeftFragment fragment = new NavigationLeftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public NavigationLeftFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.navigation_left, container,false);
        binding.navigationView.setNavigationItemSelectedListener(this);
        // The header is inflated against navigationView for its layout parameters but not
        // attached, because addHeaderView adds it on the next line.
        headerBinding = DataBindingUtil.inflate(inflater,R.layout.navigation_left_header,binding.navigationView,false);
        binding.navigationView.addHeaderView(headerBinding.getRoot());
        headerBinding.navigationLeftBackground.setImageDrawable(AppHolder.getAppTheme().getNavLeftBackground(getActivity()));
        return binding.getRoot();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true marks the item as handled; any id not listed here falls through and
        // returns false.
        switch (item.getItemId()){
            case R.id.action_about:
                return true;
            case R.id.action_themes:
                ActionManager.startThemePickerActivity(getActivity());
                return true;
            case R.id.action_night_mode:
                return true;
            case R.id.action_feedback:
                return true;
            case R.id.action_settings:
                ActionManager.startV8SettingsActivity(getActivity());
                return true;
        }
        return false;
    }


    public void testCode(){
    }

}
