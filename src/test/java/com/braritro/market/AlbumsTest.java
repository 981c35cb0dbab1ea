/*
 * Drives the album screens against the stub API server and checks that a like and a comment reach
 * the server and show again on a later visit. Both tests log user 1 in through AppHelper before
 * acting. They reuse shared helpers: open builds a screen, post types and sends a comment, settle
 * lets pending work finish, and shows looks for a text in the window.
 */
package com.braritro.market;

import static com.braritro.market.FeedsTest.post;
import static com.braritro.market.FeedsTest.pullReplies;
import static com.braritro.market.FeedsTest.shows;
import static com.braritro.market.StartTest.texts;
import static com.braritro.market.UsersTest.open;
import static com.braritro.market.UsersTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.braritro.market.app.AppHelper;
import com.braritro.market.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Albums: the main page's album tabs, an album's apps, comments and like, and a user's liked albums. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    @Test
    public void anAlbumFromTheMainPageIsCommentedAndLiked() throws Exception {
        ApiServer server = ApiServer.start();
        MainActivity main = StartTest.startToMain(server);
        AppHelper.getApplication().setUserLogin(1, "alice", "a1ice-token", null);
        // Page 4 of the main pager is the album tab. Waiting for "Everyday tools" makes sure its
        // list is filled before its first row is clicked.
        main.getViewPager().setCurrentItem(4, false);
        StartTest.runUntil(() -> texts(main.getCurrentFragment().getView()).contains("Everyday tools"));
        ListView albums = main.getCurrentFragment().getView().findViewById(R.id.base_fragment_list);
        albums.getChildAt(0).performClick();
        // The album is opened from the intent the tapped row started, so this also checks that the
        // row passes on what the album screen needs.
        Activity album = open(AlbumViewActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(shows(album, "File Box"));
        post(album, R.id.comment_bar_editbox, "Nice picks", R.id.comment_bar_reply_btn);
        album.findViewById(R.id.feed_action_like).performClick();
        settle();

        // Reopened by id 101 alone, the album loads again from the server, so finding the comment
        // shows that it was stored.
        Activity again = open(AlbumViewActivity.class, new Intent().putExtra("id", 101));
        ListView list = again.findViewById(R.id.base_fragment_list);
        // Selecting the last row scrolls the list so that the later replies are laid out and their
        // texts can be found.
        list.setSelection(list.getCount() - 1);
        settle();
        assertTrue(shows(again, "File Box is a good pick."));
        assertTrue(shows(again, "Nice picks"));
        // With type "like" and uid 1 the list shows the albums user 1 liked, which must now
        // include the album liked above.
        Activity liked = open(AlbumListActivity.class, new Intent().putExtra("listType", "userAlbum").putExtra("type", "like").putExtra("uid", 1));
        assertTrue(shows(liked, "Everyday tools"));
        assertTrue(shows(open(AlbumListActivity.class, new Intent().putExtra("listType", "userAlbum").putExtra("uid", 2)), "Games for short breaks"));
    }

    /** An album opened by its id alone is liked under that id; a pull puts the comments listed ahead of those shown on top. */
    @Test
    public void anAlbumOpenedByItsIdIsLikedAndPulled() throws Exception {
        ApiServer server = ApiServer.start();
        AppHelper.getApplication().setUserLogin(1, "alice", "a1ice-token", null);
        AlbumViewActivity album = open(AlbumViewActivity.class, new Intent().putExtra("id", 101));
        album.findViewById(R.id.feed_action_like).performClick();
        settle();
        // The like must be stored with fid equal to the album id, 101, even though the screen was
        // given only that id. The message prints the whole collection when the check fails.
        assertTrue(server.collection("v1_likes").toString(), server.collection("v1_likes").toString().contains("{\"uid\":1,\"fid\":101}"));
        // pullReplies adds "Early word" as a copy of a fid 101 reply. After the pull it must come
        // first, ahead of the reply already shown.
        assertEquals(Arrays.asList("Early word", "File Box is a good pick."), pullReplies(album, "Early word", "101"));
    }
}
