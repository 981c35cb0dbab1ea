/*
 * Follows one app from a tap on the home list through its detail page, checking each action
 * against the stub server's collections. The test unfollows the app, adds a comment, gives a
 * rating, downloads the app and installs it. It runs the download service and plays the system
 * installer through AppProcess. A second test opens a page by package name alone and checks the
 * rating bar of an app that has no ratings. AppProcess.fresh resets the services' shared managers
 * first, so the download runs on this test's application.
 */
package com.braritro.market;

import static com.braritro.market.StartTest.runUntil;
import static com.braritro.market.StartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.braritro.market.app.AppHelper;
import com.braritro.market.fragment.apk.AppViewCommentFragment;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.CommentBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** App detail: from the home list to an app's page, its follow, comment, rating, download and install. */
@RunWith(RobolectricTestRunner.class)
public class AppViewActivityTest {

    @Test
    public void anAppPageFollowsCommentsRatesDownloadsAndInstalls() throws Exception {
        ApiServer server = ApiServer.start();
        AppProcess.fresh();
        MainActivity main = StartTest.startToMain(server);
        AppHelper.getApplication().setUserLogin(1, "alice", "a1ice-token", null);
        ListView home = main.getFragment(0).getView().findViewById(R.id.base_fragment_list);
        // getHeaderViewsCount skips the list's header rows, so the click lands on the first app
        // row.
        home.getChildAt(home.getHeaderViewsCount()).performClick();
        AppViewActivity page = Robolectric.buildActivity(AppViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Button follow = page.findViewById(R.id.app_view_header_follow_button);
        // The button first reads "Followed" because user 1 already follows this app on the server.
        // Waiting for it also waits for the page to load.
        runUntil(() -> follow.getText().toString().equals("Followed"));
        assertEquals("Quick Notes", page.getTitle());

        follow.performClick();
        runUntil(() -> follow.getText().toString().equals("Follow"));
        // The prefix with uid 1 and apkId 1 matches only this user's follow of this app, so its
        // absence shows that the unfollow removed the record.
        assertFalse(server.collection("v1_apk_follows").toString().contains("{\"uid\":1,\"apkId\":1,"));

        page.getViewPager().setCurrentItem(1);
        AppViewCommentFragment comments = (AppViewCommentFragment) page.getFragment(1);
        runUntil(() -> texts(comments.getView()).contains("Syncs fast, the reminders work well."));
        CommentBar bar = AppProcess.find(comments.getView(), CommentBar.class);
        bar.getEditor().setText("Tidy and quick.");
        bar.getReplyBtn().performClick();
        runUntil(() -> texts(comments.getView()).contains("Tidy and quick."));
        // The rating is given by calling the fragment's listener directly, with no bar, 4 stars
        // and fromUser true.
        comments.onRatingChanged(null, 4, true);
        runUntil(() -> texts(comments.getView()).contains("You rated 4 stars"));
        // The stored rating must carry uid 1, apkId 1 and value 4.
        assertTrue(server.collection("v1_ratings").toString().contains("{\"uid\":1,\"apkId\":1,\"value\":4,"));
        assertTrue(texts(comments.getView()).contains("4.5"));

        Button download = page.findViewById(R.id.app_view_header_download_button);
        download.performClick();
        // The click only starts the download service. runStartedServices runs it, and the service
        // then starts the installer screen that nextInstaller picks out.
        AppProcess.runStartedServices();
        Intent installer = AppProcess.nextInstaller("org.example.notes");
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer, another app, reads the apk through the file provider, not a file address.
        assertEquals("content", installer.getData().getScheme());
        // install copies the apk through the content address, installs it in the shadow package
        // manager and broadcasts PACKAGE_ADDED. The button turning to "Open" shows that the page
        // reacted to that broadcast.
        assertEquals("org.example.notes", AppProcess.install(installer));
        runUntil(() -> download.getText().toString().equals("Open"));
    }

    @Test
    public void anAppWithoutRatingsDrawsNoFullBar() throws Exception {
        ApiServer.start();
        AppProcess.fresh();
        // The page is opened by package name alone, with no app id.
        AppViewActivity page = Robolectric.buildActivity(AppViewActivity.class, new Intent().putExtra("apkPkgName", "org.example.camera")).setup().get();
        page.getViewPager().setCurrentItem(1);
        runUntil(() -> page.getFragment(1).getView() != null && page.getFragment(1).getView().findViewById(R.id.rating_five_bar) != null);
        // The five-star bar of an app with no ratings must be exactly UiUtils.getPixels(1) tall,
        // the value the bar gets when there are no ratings.
        assertEquals(UiUtils.getPixels(1), page.getFragment(1).getView().findViewById(R.id.rating_five_bar).getLayoutParams().height);
    }
}
