/*
 * Tests the bottom sheets of the V8 feed detail and of an album. tap finds the list tagged "sheet"
 * in the latest dialog and clicks the row with the given title; FeedReadingTest reuses it. Bob,
 * given adminType 3 on uid 1002, likes reply 1 from its sheet and folds feed 1 from the manage
 * menu. Alice likes and deletes reply 1, and bob reports an album owned by uid 1001. Each outcome
 * is checked in the stub server's collections.
 */
package com.braritro.market.view.feed;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Album;
import com.braritro.market.model.FeedReply;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.feed.dialog.album.AlbumUserSheetGroupFactory;
import com.braritro.market.view.feed.reply.FeedDetailFragmentV8;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import sheet.SheetDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedSheetsTest {

    /** Taps the item of the shown sheet that has the title. */
    static void tap(String title) {
        // Only the most recent dialog is searched, so the sheet must be the last dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.getWindow().getDecorView().findViewWithTag("sheet");
        // Rows are matched by equals against the adapter items, so a row is found only when its
        // item is the title string itself.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails with the missing title named, instead of letting the test go on without the click.
        throw new AssertionError("no item " + title);
    }

    /** The list, measured and laid out, so that its rows are bound. */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        // The 480 by 1600 box binds the rows up to position 2, which the tests press.
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static FeedDetailActivityV8 openFeed(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivityV8.class)
                .putExtra(FeedDetailActivityV8.EXTRA_FEED_ID, id);
        return Robolectric.buildActivity(FeedDetailActivityV8.class, intent).setup().get();
    }

    @Test
    public void aReplysSheetLikesItAndAModeratorsSheetFoldsTheFeed() throws Exception {
        ApiServer server = ApiServer.start();
        // Set on the stored user before login, so bob logs in with adminType 3.
        server.find("users", "uid", "1002").addProperty("adminType", 3);
        ApiManager.getInstance().login("bob", "bob-pass").toBlocking().single();
        FeedDetailActivityV8 activity = openFeed("1");
        FeedDetailFragmentV8 fragment = activity.getContentFragment();
        waitFor(() -> fragment.getItems().size() == 4);
        RecyclerView list = laidOut(fragment.getRecyclerView());
        // Position 2 is the first reply row, and a long press opens its sheet.
        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        tap("点赞");
        waitFor(() -> !server.collection("replyLikes").isEmpty());
        // The like is recorded in replyLikes and counted on stored reply 1.
        assertEquals("1", server.find("replies", "id", "1").get("likeNum").getAsString());

        // Calls the activity's menu handler directly with a fake item instead of opening the
        // options menu.
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_manage));
        tap("确认折叠");
        waitFor(() -> server.find("feeds", "id", "1").has("status"));
        // Folding sets status -1 on the stored feed; the field is absent before, so has() marks
        // completion.
        assertEquals(-1, server.find("feeds", "id", "1").get("status").getAsInt());
    }

    @Test
    public void aReplyLikedFromItsSheetShowsTheLikeAndADeletedOneLeavesTheList() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        FeedDetailFragmentV8 fragment = openFeed("1").getContentFragment();
        waitFor(() -> fragment.getItems().size() == 4);
        RecyclerView list = laidOut(fragment.getRecyclerView());
        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        tap("点赞");
        waitFor(() -> ((FeedReply) fragment.getItems().get(2)).getLikeNum() == 1);
        // Laid out again so the holder at position 2 is rebound with the new like count before its
        // text is read.
        laidOut(list);
        assertEquals(fragment.getString(R.string.str_reply_like_count, 1), ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.reply_like)).getText().toString());

        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        tap("删除回复");
        // Runs queued main-looper work so that the delete confirmation is the latest dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> fragment.getItems().stream().noneMatch(it -> it instanceof FeedReply && "1".equals(it.getId())));
        assertNull(server.find("replies", "id", "1"));
        // Four items less the deleted reply leaves three.
        assertEquals(3, fragment.getItems().size());
    }

    @Test
    public void anAlbumsSheetReportsItForAnotherUser() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("bob", "bob-pass").toBlocking().single();
        FeedDetailActivityV8 activity = openFeed("2");
        // The album is built straight from JSON. Its uid 1001 is not bob's uid 1002, so the sheet
        // is the one shown for another user's album.
        Album album = new com.google.gson.Gson().fromJson("{\"id\":\"9\",\"uid\":\"1001\",\"title\":\"Tools\"}", Album.class);
        // The SheetDialog is shown directly from the factory's single group, not through any
        // screen action.
        new SheetDialog(activity, Collections.singletonList(new AlbumUserSheetGroupFactory(album, activity).createSheetGroup())).show();
        tap("举报");
        waitFor(() -> !server.collection("reports").isEmpty());
        JsonObject report = server.collection("reports").get(0).getAsJsonObject();
        // The report must name type "album" and the album's id 9.
        assertEquals("album", report.get("type").getAsString());
        assertEquals("9", report.get("id").getAsString());
    }
}
