/*
 * Opens each page of CommonActivity, choosing it with the openType extra, and checks what that
 * page shows or does. The settings page must write preference changes through its listeners. A
 * theme pick must colour screens opened later. The permission list is reached from an app page,
 * and cloud install must deliver a task once the pull service runs. Each test calls
 * AppProcess.fresh first; only the first starts the stub server and logs user 1 in.
 */
package com.braritro.market;

import static com.braritro.market.StartTest.runUntil;
import static com.braritro.market.StartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.webkit.WebView;

import com.braritro.market.app.AppHelper;
import com.braritro.market.app.AppPrefs;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.util.ServiceUtils;
import com.braritro.market.util.UiUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CommonActivity's pages: settings, about, an app's permissions, cloud install through the pull service, a web page. */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

    /**
     * setClass points the intent, hand-made or started by another screen, at CommonActivity before
     * the activity is built.
     */
    static CommonActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), CommonActivity.class);
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    @Test
    public void commonPagesShowTheirContent() throws Exception {
        ApiServer server = ApiServer.start();
        AppProcess.fresh();
        AppHelper.getApplication().setUserLogin(1, "alice", "a1ice-token", null);

        CommonActivity settings = open(new Intent().putExtra("openType", "open_settings"));
        CheckBoxPreference autoInstall = (CheckBoxPreference) ((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(R.id.common_container)).findPreference("auto_install_on_downloaded");
        boolean before = autoInstall.isChecked();
        // The preference's change listener is called with the flipped value, as a tap would call
        // it. AppPrefs reading the new value shows that the listener stores it.
        autoInstall.getOnPreferenceChangeListener().onPreferenceChange(autoInstall, !before);
        assertEquals(!before, AppPrefs.autoInstallOnDownloaded());

        // The about page must show the version as name and code, "1.0 (1)".
        assertTrue(texts(open(new Intent().putExtra("openType", "open_about")).getWindow().getDecorView()).contains("1.0 (1)"));

        AppViewActivity app = Robolectric.buildActivity(AppViewActivity.class, new Intent().putExtra("apkPkgName", "org.example.camera")).setup().get();
        runUntil(() -> texts(app.getWindow().getDecorView()).contains("Permissions (2)"));
        // The "Permissions (2)" row is found on the app page's first tab, and its click starts the
        // CommonActivity intent opened next.
        AppProcess.findText(app.getFragment(0).getView(), "Permissions (2)").performClick();
        CommonActivity permissions = open(shadowOf(app).getNextStartedActivity());
        runUntil(() -> texts(permissions.getWindow().getDecorView()).contains("android.permission.RECORD_AUDIO"));
        assertTrue(texts(permissions.getWindow().getDecorView()).toString(), texts(permissions.getWindow().getDecorView()).contains("android.permission.CAMERA"));

        // Asked on the web to install Chess Club on this phone, then the pull service polls.
        JsonObject task = new JsonObject();
        // The task goes straight into the server's collection, undelivered, for user 1 and app 6.
        // The dateline is in Unix seconds.
        task.addProperty("uid", 1);
        task.addProperty("apkId", 6);
        task.addProperty("dateline", 1765920000);
        task.addProperty("delivered", false);
        server.collection("v1_cloud_installs").add(task);
        CommonActivity cloud = open(new Intent().putExtra("openType", "open_cloud_install"));
        // startPullService only queues the service; runStartedServices runs it so that the poll
        // takes place.
        ServiceUtils.startPullService(cloud, "com.braritro.market.action.PULL_REFRESH");
        AppProcess.runStartedServices();
        runUntil(() -> texts(cloud.getWindow().getDecorView()).contains("Chess Club"));
        // Gson's JsonArray keeps the added object itself, so this same task shows whether the
        // server marked it delivered.
        assertTrue(task.get("delivered").getAsBoolean());
        assertTrue(texts(cloud.getWindow().getDecorView()).contains("Chess Club"));

        CommonActivity web = open(new Intent().putExtra("openType", "open_webview").putExtra("webUrl", server.url() + "/"));
        // The shadow WebView records the last URL loaded, which must be the one passed in webUrl.
        assertEquals(server.url() + "/", shadowOf(AppProcess.find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void aThemePickedInTheSettingsColoursTheScreens() throws Exception {
        // No server is needed, because only settings and the about page's colour are checked.
        AppProcess.fresh();
        CommonActivity settings = open(new Intent().putExtra("openType", "open_settings"));
        ListPreference theme = (ListPreference) ((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(R.id.common_container)).findPreference("theme");
        // The theme list offers nine entries.
        assertEquals(9, theme.getEntries().length);
        // Picking value "5" must show "Red" as the summary. The about page opened afterwards must
        // then have the action bar colour 0xFFC62828, so the pick is kept and applied to new
        // screens.
        theme.getOnPreferenceChangeListener().onPreferenceChange(theme, "5");
        assertEquals("Red", theme.getSummary());
        CommonActivity about = open(new Intent().putExtra("openType", "open_about"));
        assertEquals(0xFFC62828, UiUtils.getActionBarColor(about));
    }
}
