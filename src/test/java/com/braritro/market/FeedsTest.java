/*
 * Exercises the feed screens against the stub API server. It covers a feed's detail with its
 * replies and like, topic posts, discoveries submitted from a shared link and from a local app,
 * and the copy offered on a held reply row. The static helpers post, shows and pullReplies are
 * also used by AlbumsTest. Each helper acts on a screen and then lets UsersTest.settle finish the
 * requests and the screen's update. Results are checked in the server's collections and by
 * reopening screens, so a pass means the server kept the data and not only that the screen showed
 * it.
 */
package com.braritro.market;

import static com.braritro.market.StartTest.texts;
import static com.braritro.market.UsersTest.open;
import static com.braritro.market.UsersTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.braritro.market.app.AppHelper;
import com.braritro.market.card.ReplyCard;
import com.braritro.market.fragment.BaseCardListFragment;
import com.braritro.market.stub.ApiServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Feeds of the original market: detail with replies and likes, topic posts, discoveries and their pages. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    /**
     * Types the text into the editor view by id and clicks the button by id.
     */
    static void post(Activity screen, int editor, String text, int button) throws Exception {
        ((TextView) screen.findViewById(editor)).setText(text);
        screen.findViewById(button).performClick();
        // Settling here means callers can check the screen or the server right after post returns.
        settle();
    }

    /**
     * True only if a visible text equals the given one exactly, not if it is part of a longer
     * text.
     */
    static boolean shows(Activity screen, String text) {
        return texts(screen.getWindow().getDecorView()).contains(text);
    }

    /**
     * A reply that the server lists ahead of those shown (an earlier one), then a pull on the
     * screen's list with the refresh throttle off; the replies shown, top to bottom.
     */
    static List<String> pullReplies(BasePagerActivity screen, String message, String fid) throws Exception {
        // The new reply copies one of the feed's existing replies for fid, so it keeps every field
        // a reply of that feed has. deepCopy leaves the stored original unchanged.
        // ApiServer.start() here must give back the server the screen talks to.
        JsonObject reply = ApiServer.start().find("v1_replies", "fid", fid).deepCopy();
        // Id 9 and the new message make this a separate reply. Its dateline is what places it in
        // the server's listing.
        reply.addProperty("id", 9);
        reply.addProperty("message", message);
        reply.addProperty("dateline", 1765800000);
        ApiServer.start().collection("v1_replies").add(reply);
        BaseCardListFragment list = (BaseCardListFragment) screen.getCurrentFragment();
        // With the throttle at 0, the refresh runs even right after the screen's first load.
        list.setRefreshTimeLimit(0);
        // onRefreshStarted with no view starts the same pull as the pull-to-refresh gesture.
        list.onRefreshStarted(null);
        settle();
        ListView view = screen.findViewById(R.id.base_fragment_list);
        List<String> out = new ArrayList<>();
        // The adapter's items are walked rather than its row views, so rows that are off screen
        // count too. Only ReplyCard items are kept, in list order, so the feed's own card is left
        // out.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Object card = view.getAdapter().getItem(i);
            if (card instanceof ReplyCard) out.add(((ReplyCard) card).getEntity().getMessage());
        }
        return out;
    }

    @Test
    public void aPullPutsTheRepliesListedAheadOfThoseShownOnTop() throws Exception {
        ApiServer.start();
        FeedActivity feed = open(FeedActivity.class, new Intent().putExtra("openType", "detail").putExtra("id", 3));
        // The pulled reply comes first, followed by the two replies that were already shown, in
        // their order.
        assertEquals(Arrays.asList("Early word", "Clear Weather, it has no ads.", "Thanks, trying it now."), pullReplies(feed, "Early word", "3"));
    }

    @Test
    public void repliesLikesAndTopicPostsAreKept() throws Exception {
        ApiServer server = ApiServer.start();
        AppHelper.getApplication().setUserLogin(1, "alice", "a1ice-token", null);
        Intent detail = new Intent().putExtra("openType", "detail").putExtra("id", 3);
        Activity feed = open(FeedActivity.class, detail);
        // The "@bob" mention is what the notice check further down looks for.
        post(feed, R.id.comment_bar_editbox, "Me too @bob", R.id.comment_bar_reply_btn);
        feed.findViewById(R.id.feed_action_like).performClick();
        settle();
        // The like is stored under uid 1 and the feed id 3.
        assertTrue(server.collection("v1_likes").toString(), server.collection("v1_likes").toString().contains("{\"uid\":1,\"fid\":3}"));
        // The same detail intent opens a new screen, so the reply must come from the server and
        // not from the first screen's state.
        Activity again = open(FeedActivity.class, detail);
        ListView replies = again.findViewById(R.id.base_fragment_list);
        // Selecting the last row scrolls the list so that the newest reply is laid out and its
        // text can be found.
        replies.setSelection(replies.getCount() - 1);
        settle();
        assertTrue(shows(again, "Me too @bob"));
        // Mentioning bob must store a notice for uid 2, from uid 1 and alice, of type atcommentme.
        assertTrue("bob is told of the mention", server.collection("v1_notices").toString().contains("\"uid\":2,\"fromuid\":1,\"fromusername\":\"alice\",\"type\":\"atcommentme\""));

        Activity topic = open(FeedActivity.class, new Intent().putExtra("feedType", "topic").putExtra("topicName", "Market"));
        post(topic, R.id.comment_bar_editbox, "#Market# Trying the new board theme", R.id.comment_bar_reply_btn);
        // The topic post is checked on a fresh topic screen, so it must have been kept on the
        // server.
        assertTrue(shows(open(FeedActivity.class, new Intent().putExtra("feedType", "topic").putExtra("topicName", "Market")), "#Market# Trying the new board theme"));
    }

    @Test
    public void discoveriesFromASharedTextAndAnInstalledAppShowOnTheMainPages() throws Exception {
        // The managers are reset first because this test installs a package and runs the started
        // services.
        AppProcess.fresh();
        ApiServer server = ApiServer.start();
        AppHelper.getApplication().setUserLogin(1, "alice", "a1ice-token", null);
        Application app = RuntimeEnvironment.getApplication();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look: http://market.example/apk/org.example.files");
        // The manifest must send a shared plain text to SubmitDiscoveryActivity, and
        // resolveActivity checks this before the screen is opened.
        assertEquals(SubmitDiscoveryActivity.class.getName(), app.getPackageManager().resolveActivity(send, 0).activityInfo.name);
        Activity share = open(SubmitDiscoveryActivity.class, send);
        post(share, R.id.submit_dsc_introduce, "Tidy file manager", R.id.submit_dsc_confirm_btn);
        // After confirming, the share screen starts a feed screen. That screen shows the message
        // and the title of the app named by the link's package, File Box.
        Activity shared = open(FeedActivity.class, shadowOf(share).getNextStartedActivity());
        assertTrue(shows(shared, "Tidy file manager"));
        assertTrue(shows(shared, "File Box"));

        // A local app that the store doesn't know: its icon and a picked picture are uploaded.
        PackageInfo info = new PackageInfo();
        // The package has a label and a blue icon but no apk file. It is installed only in the
        // shadow package manager.
        info.packageName = "org.example.local";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Local Tool";
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(info.packageName, new ColorDrawable(Color.BLUE));
        // The PACKAGE_ADDED broadcast, and the services it starts, let the app notice the new
        // package before the local list opens.
        AppProcess.packageChanged(Intent.ACTION_PACKAGE_ADDED, info.packageName);
        Activity local = open(SubmitDiscoveryActivity.class, new Intent().putExtra("submitType", "local"));
        ((ListView) local.findViewById(R.id.base_fragment_list)).getChildAt(0).performClick();
        settle();
        // The chooser click starts a picker. receiveResult answers it with an 8x8 PNG written to
        // the app's cache folder, as if the user had picked it.
        local.findViewById(R.id.submit_dsc_img_chooser).performClick();
        File picked = new File(AppHelper.getCacheDirPath(), "shot.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(local).receiveResult(shadowOf(local).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        post(local, R.id.submit_dsc_introduce, "Handy local tool", R.id.submit_dsc_confirm_btn);
        // The discovery is found on the server by its tkey, which is the local package's name.
        JsonObject posted = server.find("v1_feeds", "tkey", "org.example.local");
        assertEquals("Handy local tool", posted.get("message").getAsString());
        // The stored pic is a URL that can be fetched, and a non-empty body shows that the picked
        // picture was uploaded.
        try (InputStream in = new URL(posted.get("pic").getAsString()).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        MainActivity main = StartTest.startToMain(server);
        // The discovery must show on page 3 of the main pager.
        main.getViewPager().setCurrentItem(3, false);
        StartTest.runUntil(() -> texts(main.getCurrentFragment().getView()).contains("Handy local tool"));
        assertTrue(texts(main.getCurrentFragment().getView()).contains("Handy local tool"));
        // Page 5 must show the existing feeds, including a topic post.
        main.getViewPager().setCurrentItem(5, false);
        StartTest.runUntil(() -> texts(main.getCurrentFragment().getView()).contains("Chess Club got a new board theme."));
        assertTrue(texts(main.getCurrentFragment().getView()).contains("#Market# Which weather app do you use?"));
    }

    @Test
    public void aReplyRowTappedThenHeldOffersToCopyIt() throws Exception {
        ApiServer.start();
        AppHelper.getApplication().setUserLogin(1, "alice", "a1ice-token", null);
        Activity topic = open(FeedActivity.class, new Intent().putExtra("feedType", "topic").putExtra("topicName", "Market"));
        // findViewById returns the first reply_details view in the screen, the top reply row.
        TextView reply = topic.findViewById(R.id.reply_details);
        // The row is tapped first and then held, and the hold must still be handled after the tap.
        reply.performClick();
        settle();
        // performLongClick returns true only if a handler took the long click.
        assertTrue(reply.performLongClick());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's first entry must be the copy-text label, read from the same string
        // resource.
        assertEquals(topic.getString(R.string.btn_copy_text), dialog.getListView().getAdapter().getItem(0).toString());
    }
}
