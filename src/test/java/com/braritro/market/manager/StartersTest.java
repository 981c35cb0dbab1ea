/*
 * Opens screens through ActionManager starter methods, then builds the started activity from the
 * recorded intent to check that the starter's extras shape the screen. The first test puts twelve
 * replies on the ApiServer and opens a feed's detail at tab 1. It checks that the list is scrolled
 * to the reply count row. The second test checks that the share page returns the picture paths it
 * was given as its result, and that an empty title hides the toolbar. Each intent is taken from
 * the host activity's shadow and fed to Robolectric.buildActivity.
 */
package com.braritro.market.manager;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.feed.FeedDetailActivity;
import com.braritro.market.view.wallpaper.PicDetailFragment;
import com.braritro.market.view.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartersTest {

    /** A feed's detail asked for at its replies (tab 1) opens with the list at the reply count row. */
    @Test
    public void theFeedDetailsRepliesTabOpensAtTheReplies() throws Exception {
        ApiServer server = ApiServer.start();
        for (int i = 0; i < 12; i++) {
            server.collection("replies").add(com.google.gson.JsonParser.parseString("{\"entityType\":\"feed_reply\",\"id\":\"r" + i
                    + "\",\"feedId\":\"1\",\"uid\":\"1001\",\"userName\":\"alice\",\"message\":\"reply " + i + "\",\"dateline\":1700000300}"));
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The feed is parsed with the app's own Gson, so its fields map as they would from a
        // server response.
        Feed feed = ApiManager.getInstance().getGson().fromJson("{\"entityType\":\"feed\",\"id\":\"1\",\"feedType\":\"feed\","
                + "\"uid\":\"1002\",\"userName\":\"bob\",\"message\":\"Hello from the market\",\"picArray\":[],"
                + "\"dateline\":1700000000,\"likeNum\":1,\"replyNum\":1,\"tags\":\"market\"}", Feed.class);
        // The last argument, 1, asks for the replies tab.
        ActionManager.startFeedDetailActivity(host, feed, null, 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, started).setup().get();
        PicDetailFragment fragment = detail.getContentFragment();
        // Replies load asynchronously, so the wait holds until at least one FeedReply is in the
        // data list.
        waitFor(() -> fragment.getDataList().stream().anyMatch(e -> e instanceof FeedReply));
        RecyclerView list = fragment.getRecyclerView();
        int countRow = -1;
        // Scans every row and keeps the index of the last one typed comment_count. If there is
        // none, countRow stays -1.
        for (int i = 0; i < fragment.getDataList().size(); i++) {
            if ("comment_count".equals(((Entity) fragment.getDataList().get(i)).getEntityType())) countRow = i;
        }
        // Above 0 means the count row is not the top row, so a first visible position equal to it
        // shows the list was scrolled there, not left at the top.
        assertTrue(countRow > 0);
        assertEquals(countRow, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** The share page gets the post's pictures and hands them back when it closes; a page without title shows no title bar. */
    @Test
    public void theWebPagesUseThePicturesAndTheTitleChoiceTheyAreGiven() throws Exception {
        ApiServer server = ApiServer.start();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment composer = new Fragment();
        // commitNow attaches the fragment at once, so the starter can launch the share page from
        // it.
        host.getSupportFragmentManager().beginTransaction().add(composer, "composer").commitNow();
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        ActionManager.startShareWebviewActivity(composer, server.url() + "/share", paths);
        // Started from the fragment for a result, the intent is recorded in the host's
        // started-for-result list, not in the plain one.
        Intent share = shadowOf(host).getNextStartedActivityForResult().intent;
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, share).setup().get();
        // Finishing the page with no user action must still yield RESULT_OK and the same two paths
        // under PICKED_PHOTO_PATHS.
        page.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(paths, shadowOf(page).getResultIntent().getStringArrayListExtra("PICKED_PHOTO_PATHS"));

        // An empty title is passed, and the page built from this intent is expected to hide its
        // toolbar.
        ActionManager.startWebViewTitleActivity(host, server.url() + "/account", "", false);
        WebViewActivity untitled = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, untitled.getToolbar().getVisibility());
    }
}
