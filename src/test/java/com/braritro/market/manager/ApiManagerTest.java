/*
 * Robolectric tests of ApiManager and DataManager against ApiServer, which is started before each
 * test. Every call is blocked on with toBlocking().single(), so its value or error reaches the
 * test thread. Most tests log in first as user 1001, write through the API and then read the write
 * back, relying on the server keeping its records between calls.
 */
package com.braritro.market.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braritro.market.model.Contacts;
import com.braritro.market.model.EmojiPicture;
import com.braritro.market.model.Favorite;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedMultiPart;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.ImageUploadOption;
import com.braritro.market.model.Message;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.model.Topic;
import com.braritro.market.network.ClientException;
import com.braritro.market.network.Result;
import com.braritro.market.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** The newer app's API calls against the stand-in server, parsed into models. */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    /**
     * The singleton is shared by all tests, and so is its login session.
     */
    private final ApiManager api = ApiManager.getInstance();

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
    }

    /**
     * The result is dropped, because the session the call leaves behind is what the later calls
     * use.
     */
    private void login() {
        api.login("alice", "alice-pass").toBlocking().single();
    }

    @Test
    public void feedListComesBackAsFeeds() {
        List<Entity> list = api.getMainIndex(1, null, null).toBlocking().single();
        assertTrue(list.size() >= 2);
        assertTrue(list.get(0) instanceof Feed);
        assertEquals("feed", list.get(0).getEntityType());
    }

    @Test
    public void feedDetailCarriesItsReplies() {
        Feed feed = (Feed) api.fetchFeed("1", null, null, null, null).toBlocking().single();
        assertEquals("Hello from the market", feed.getMessage());
        // The detail response carries replies inline as reply rows, besides the separate reply
        // list fetched next.
        assertEquals("Nice one", feed.getReplyRows().get(0).getMessage());
        List<Entity> replies = api.getFeedReplies("1", 1, null, null).toBlocking().single();
        assertEquals("1", ((FeedReply) replies.get(0)).getFeedId());
        login();
        assertEquals("1", api.likeReply("1").toBlocking().single().getData());
        assertEquals(-1, api.hideReply("1").toBlocking().single().getStatus());
    }

    @Test
    public void postedFeedShowsUpInTheList() throws Exception {
        login();
        // A three-byte temp file is enough; the upload's Pair gives the stored URL as its second
        // value, which the post then references.
        File picture = File.createTempFile("pic", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        String url = DataManager.getInstance().uploadImage(ImageUploadOption.transformList(
                Collections.singletonList(picture.getPath()), "feed")).toBlocking().single().second;
        Result<Feed> result = DataManager.getInstance().postNewFeed("Posted by a test", url).toBlocking().single();
        assertEquals("alice", result.getData().getUserName());
        assertEquals(url, result.getData().getPicUrls().get(0));
        boolean found = false;
        for (Entity e : api.getMainIndex(1, null, null).toBlocking().single()) {
            found |= "Posted by a test".equals(((Feed) e).getMessage());
        }
        assertTrue(found);
        // Feed 2 has newer feeds after it, so its count is positive. The feed just posted is the
        // newest, so asking from its id gives 0.
        assertTrue(DataManager.getInstance().getNewHeadlineCount("2").toBlocking().single().getData() > 0);
        assertEquals(Integer.valueOf(0), DataManager.getInstance().getNewHeadlineCount(result.getData().getId()).toBlocking().single().getData());
    }

    @Test
    public void composedFeedIsPostedAndEdited() {
        login();
        // The created feed's id is what the edit and the fetch below refer to.
        Feed feed = (Feed) api.addFeed(FeedMultiPart.builder().type("feed").message("Composed").build()).toBlocking().single().getData();
        api.editFeed(FeedMultiPart.builder().id(feed.getId()).message("Composed, edited").build()).toBlocking().single();
        assertEquals("Composed, edited", ((Feed) api.fetchFeed(feed.getId(), null, null, null, null).toBlocking().single()).getMessage());
    }

    @Test
    public void forwardedFeedCarriesItsSource() {
        login();
        Feed forward = DataManager.getInstance().postForwardFeed("Look at this", "1", false).toBlocking().single().getData();
        assertEquals("Hello from the market", forward.getSourceFeed().getMessage());
    }

    @Test
    public void followIsRemembered() {
        login();
        // Following user 1002 answers 1. Afterwards that user leads 1001's follow list and the
        // profile shows isFollow 1, while the mutual list stays empty because only one direction
        // was added.
        assertEquals(Integer.valueOf(1), api.follow("1002").toBlocking().single());
        List<Entity> follows = api.getFollowList("1001", 1, null, null).toBlocking().single();
        assertEquals("bob", ((Contacts) follows.get(0)).getFollowerUserInfo().getUserName());
        assertEquals(1, api.getUserProfile("1002").toBlocking().single().getIsFollow());
        assertTrue(api.getMutualFollowList("1001", 1, null, null).toBlocking().single().isEmpty());
    }

    @Test
    public void topicShowsItsFeedsAndRemembersItsFollowers() {
        login();
        DataManager data = DataManager.getInstance();
        assertEquals("1", ((Feed) data.getTagFeedList("market", 1, null, null, "").toBlocking().single().getData().get(0)).getId());
        assertEquals(Integer.valueOf(1), data.followTag("market").toBlocking().single().getData());
        Topic topic = data.getTopicDetail("market").toBlocking().single().getData();
        assertEquals(1, topic.getIsUserFollow());
        assertEquals(1, topic.getFollowNum());
    }

    @Test
    public void customEmojisAreAddedAndDeleted() {
        login();
        api.addEmojis("upload/feed_emoji_picture/1.jpg").toBlocking().single();
        List<EmojiPicture> mine = api.getEmojiPictures("custom").toBlocking().single();
        assertEquals("upload/feed_emoji_picture/1.jpg", mine.get(mine.size() - 1).getUrl());
        // The newest custom emoji is last in the list, so it is the one deleted by id.
        api.requestEmojiOperation("delete", mine.get(mine.size() - 1).getId()).toBlocking().single();
        assertEquals(mine.size() - 1, api.getEmojiPictures("custom").toBlocking().single().size());
    }

    @Test
    public void sentMessageShowsUpInTheConversation() {
        login();
        DataManager data = DataManager.getInstance();
        Message sent = data.sendMessage("1002", "Hi bob").toBlocking().single().getData();
        // The conversation key joins the two uids, 1001 and 1002, with an underscore, and the chat
        // list is fetched by that key.
        assertEquals("1001_1002", sent.getUkey());
        assertEquals("Hi bob", data.getChatList("1001_1002", 1, null, null).toBlocking().single().getData().get(0).getMessage());
        assertEquals("bob", data.getMessageList(1, null, null).toBlocking().single().getData().get(0).getMessageUserName());
    }

    @Test
    public void appCommentShowsUpInTheAppsComments() throws Exception {
        login();
        DataManager data = DataManager.getInstance();
        assertEquals("Puzzle", ((ServiceApp) data.getAppList("game", 1, null, null).toBlocking().single().getData().get(0)).getAppName());
        data.postApkComment("1", "Handy notes", "").toBlocking().single();
        // With 0 as the last argument the new comment is listed; with 1, once the app's developer
        // is changed below, it is not.
        assertEquals("Handy notes", data.getAppCommentList("1", "", 1, null, null, 0, 0).toBlocking().single().getData().get(0).getMessage());
        // The app's developer is bob: the author's comments alone leave alice's out.
        ApiServer.start().find("apps", "id", "1").addProperty("developerUid", "1002");
        assertTrue(data.getAppCommentList("1", "", 1, null, null, 0, 1).toBlocking().single().getData().isEmpty());
        // followAppForum answers a map whose followNum is the string "1" after this one follow.
        assertEquals("1", data.followAppForum("1").toBlocking().single().getData().get("followNum"));
        assertEquals(1, data.getAppForumDetail("org.example.notes", 0, null).toBlocking().single().getData().getFollowCount());
    }

    @Test
    public void favoriteIsListedUntilRemoved() {
        login();
        DataManager data = DataManager.getInstance();
        // A null type lists favorites of any kind, while "feed" below narrows them to feeds, which
        // the removal then empties.
        Favorite favorite = (Favorite) data.getFavoriteList(null, 1, null, null).toBlocking().single().getData().get(0);
        assertEquals("1", favorite.getTargetId());
        assertEquals("1", data.getFavoriteList("feed", 1, null, null).toBlocking().single().getData().get(0).getId());
        data.unFavorite("1", "feed").toBlocking().single();
        assertTrue(data.getFavoriteList("feed", 1, null, null).toBlocking().single().getData().isEmpty());
    }

    @Test
    public void loginChecksThePassword() {
        // The session is shared, so logging out first makes the failed login start from no
        // session.
        AccountManager.getInstance().logout();
        try {
            // single() rethrows the stream's error, and the test expects it wrapped in a
            // RuntimeException with the ClientException as its cause.
            api.login("alice", "wrong").toBlocking().single();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ClientException);
        }
        assertFalse(api.getLoginSession().isLogin());
        login();
        assertTrue(api.getLoginSession().isLogin());
        // After login the uid is 1001, the account the other tests act as.
        assertEquals("1001", api.getUid());
    }
}
