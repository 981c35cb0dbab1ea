/*
 * Hosts one of several single-screen fragments, chosen by the "openType" extra, in
 * common_container. Settings and feedback go through the platform fragment manager, while the
 * other types use the support manager. An unknown or missing openType leaves the container empty.
 */
package com.braritro.market;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.braritro.market.fragment.WebViewFragment;
import com.braritro.market.fragment.apk.PermissionFragment;
import com.braritro.market.fragment.common.AboutFragment;
import com.braritro.market.fragment.common.CloudInstallFragment;
import com.braritro.market.fragment.common.FeedBackFragment;
import com.braritro.market.fragment.common.SettingsFragment;
import com.braritro.market.fragment.user.AvatarFragment;

public class CommonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any transaction, since each one targets common_container
        // inside it.
        setContentView(R.layout.activity_common);

        FragmentTransaction transaction;
        String openType = getIntent().getStringExtra("openType");
        // Calling equals on the constant keeps a null openType from throwing.
        if ("open_settings".equals(openType)) {
            setTitle(R.string.title_preferences);
            // Settings and feedback use getFragmentManager, the platform manager, unlike the
            // support manager used for the other types.
            transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.common_container, new SettingsFragment());
            transaction.commit();
        } else if ("open_feedback".equals(openType)) {
            setTitle(R.string.title_feedback);
            transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.common_container, new FeedBackFragment());
            transaction.commit();
        } else if ("open_about".equals(openType)) {
            setTitle(R.string.title_about);
            androidx.fragment.app.FragmentTransaction supportTransaction = getSupportFragmentManager().beginTransaction();
            supportTransaction.replace(R.id.common_container, new AboutFragment());
            supportTransaction.commit();
        } else if ("open_permission".equals(openType)) {
            // The permission and web view pages receive the whole intent extras, and no title is
            // set for them here.
            androidx.fragment.app.FragmentTransaction supportTransaction = getSupportFragmentManager().beginTransaction();
            PermissionFragment permissionFragment = new PermissionFragment();
            permissionFragment.setArguments(getIntent().getExtras());
            supportTransaction.replace(R.id.common_container, permissionFragment);
            supportTransaction.commit();
        } else if ("open_cloud_install".equals(openType)) {
            setTitle(R.string.title_cloud_install);
            androidx.fragment.app.FragmentTransaction supportTransaction = getSupportFragmentManager().beginTransaction();
            supportTransaction.replace(R.id.common_container, new CloudInstallFragment());
            supportTransaction.commit();
        } else if ("open_webview".equals(openType)) {
            androidx.fragment.app.FragmentTransaction supportTransaction = getSupportFragmentManager().beginTransaction();
            WebViewFragment webViewFragment = new WebViewFragment();
            webViewFragment.setArguments(getIntent().getExtras());
            supportTransaction.replace(R.id.common_container, webViewFragment);
            supportTransaction.commit();
        } else if ("open_avatar_change".equals(openType)) {
            // The avatar page gets neither a title nor arguments here.
            androidx.fragment.app.FragmentTransaction supportTransaction = getSupportFragmentManager().beginTransaction();
            supportTransaction.replace(R.id.common_container, new AvatarFragment());
            supportTransaction.commit();
        }
    }

}
