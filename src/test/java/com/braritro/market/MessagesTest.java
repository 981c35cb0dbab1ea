/*
 * Drives one logged-in session through the notice and private-message screens against the local
 * ApiServer, then switches the login to a second user to check what that user receives. A refresh
 * by the pull service fills the right drawer's counts. The drawer's first card opens the notices
 * and its second card the conversation list. A reply posted in a conversation and a mention posted
 * on a feed's detail screen are then read back as the other user. Each screen is opened through
 * UsersTest.open, which waits for the server's calls to stop before the assertions run.
 */
package com.braritro.market;

import static com.braritro.market.FeedsTest.post;
import static com.braritro.market.FeedsTest.shows;
import static com.braritro.market.StartTest.texts;
import static com.braritro.market.UsersTest.open;
import static com.braritro.market.UsersTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.braritro.market.app.AppHelper;
import com.braritro.market.service.PullService;
import com.braritro.market.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Notices and private messages: the right drawer's cards from the server's counts, the notice tabs, a conversation. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void theDrawerCardsLeadToTheNoticesAndAConversation() throws Exception {
        AppProcess.fresh();
        ApiServer server = ApiServer.start();
        // The login is set before startToMain, so the main screen and the pull service ask the
        // server as user 1.
        AppHelper.getApplication().setUserLogin(1, "alice", "a1ice-token", null);
        MainActivity main = StartTest.startToMain(server);
        // The pull service asks the server for the counts, as its poll does.
        Robolectric.buildService(PullService.class, new Intent(PullService.Action.PULL_REFRESH)).create().startCommand(0, 1);
        // settle waits until the server's call log has not grown for over 40 looper passes, so the
        // fetched counts reach the drawer before it is opened.
        settle();
        main.toggleDrawer(Gravity.RIGHT);
        View drawer = main.getDrawerRightFragment().getView();
        // The title string is formatted with 1, the expected count of new notices; the assertion
        // message is the list of shown texts, so a failure prints what the drawer did show.
        assertTrue(texts(drawer).toString(), texts(drawer).contains(main.getString(R.string.notification_notice_message_title, 1)));

        ListView cards = drawer.findViewById(R.id.base_fragment_list);
        // Card 0 opens the notices and card 1 the messages; getChildAt counts only laid-out rows,
        // so both cards must be on screen.
        cards.getChildAt(0).performClick();
        Activity notices = open(NoticeActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(shows(notices, "bob followed you"));
        // Seeing the notices marks notice 1 read on the server, dropping its isnew field to 0.
        assertEquals("read once seen", 0, server.find("v1_notices", "id", "1").get("isnew").getAsInt());

        cards.getChildAt(1).performClick();
        Activity conversations = open(MessageActivity.class, shadowOf(main).getNextStartedActivity());
        ((ListView) conversations.findViewById(R.id.base_fragment_list)).getChildAt(0).performClick();
        Activity conversation = open(MessageActivity.class, shadowOf(conversations).getNextStartedActivity());
        assertTrue(shows(conversation, "Hi alice, nice album!"));
        post(conversation, R.id.comment_bar_editbox, "Thanks bob!", R.id.comment_bar_reply_btn);
        assertTrue(shows(conversation, "Thanks bob!"));

        // A comment on the detail screen of feed 4 mentions bob; the mentions tab checks it after
        // the login switch.
        post(open(FeedActivity.class, new Intent().putExtra("openType", "detail").putExtra("id", 4)), R.id.comment_bar_editbox, "Nice theme @bob", R.id.comment_bar_reply_btn);

        // The login is switched without a restart, so the screens below ask the server as bob.
        AppHelper.getApplication().setUserLogin(2, "bob", "b0b-token", null);
        Activity bobs = open(MessageActivity.class, new Intent());
        assertTrue(shows(bobs, "Thanks bob!"));
        // currentIndex 2 opens the notice screen on its third tab, where the mention is listed.
        Activity mentions = open(NoticeActivity.class, new Intent().putExtra("currentIndex", 2));
        assertEquals(2, ((NoticeActivity) mentions).getCurrentItem());
        assertTrue(texts(((NoticeActivity) mentions).getCurrentFragment().getView()).contains("Chess Club got a new board theme."));
    }
}
