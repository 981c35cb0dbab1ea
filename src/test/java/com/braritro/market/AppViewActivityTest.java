package com.braritro.market;

import static com.braritro.market.StartTest.runUntil;
import static com.braritro.market.StartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.braritro.market.app.AppHelper;
import com.braritro.market.fragment.apk.AppViewCommentFragment;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.widget.CommentBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App detail: from the home list to an app's page, its follow, comment, rating, download and install. */
@RunWith(RobolectricTestRunner.class)
public class AppViewActivityTest {

    /** Runs the app's services that were started, as the system would. */
    @SuppressWarnings("unchecked")
    static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() == null || !i.getComponent().getPackageName().equals(app.getPackageName())) continue;
            Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
        }
    }

    /** The system installer: installs the apk file that the intent opens and tells the app. */
    static String install(Intent installer) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(installer.getData().getPath(), 0);
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
        runUntil(() -> false);
        runStartedServices();
        return info.packageName;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void anAppPageFollowsCommentsRatesDownloadsAndInstalls() throws Exception {
        ApiServer server = ApiServer.start();
        MainActivity main = StartTest.startToMain(server);
        AppHelper.getApplication().setUserLogin(1, "alice", "a1ice-token", null);
        ListView home = main.getFragment(0).getView().findViewById(R.id.base_fragment_list);
        home.getChildAt(home.getHeaderViewsCount()).performClick();
        AppViewActivity page = Robolectric.buildActivity(AppViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Button follow = page.findViewById(R.id.app_view_header_follow_button);
        runUntil(() -> follow.getText().toString().equals("Followed"));
        assertEquals("Quick Notes", page.getTitle());

        follow.performClick();
        runUntil(() -> follow.getText().toString().equals("Follow"));
        assertFalse(server.collection("v1_apk_follows").toString().contains("{\"uid\":1,\"apkId\":1,"));

        page.getViewPager().setCurrentItem(1);
        AppViewCommentFragment comments = (AppViewCommentFragment) page.getFragment(1);
        runUntil(() -> texts(comments.getView()).contains("Syncs fast, the reminders work well."));
        CommentBar bar = find(comments.getView(), CommentBar.class);
        bar.getEditor().setText("Tidy and quick.");
        bar.getReplyBtn().performClick();
        runUntil(() -> texts(comments.getView()).contains("Tidy and quick."));
        comments.onRatingChanged(null, 4, true);
        runUntil(() -> texts(comments.getView()).contains("You rated 4 stars"));
        assertTrue(server.collection("v1_ratings").toString().contains("{\"uid\":1,\"apkId\":1,\"value\":4,"));
        assertTrue(texts(comments.getView()).contains("4.5"));

        Button download = page.findViewById(R.id.app_view_header_download_button);
        download.performClick();
        runStartedServices();
        runUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent installer = shadowOf(page).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("org.example.notes", install(installer));
        runUntil(() -> download.getText().toString().equals("Open"));
    }
}
