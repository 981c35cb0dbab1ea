/*
 * Checks two chat flows against the stub API server with a real login. A message sent from the
 * chat screen appears in the chat, and its conversation with bob then heads the message list of
 * the notification screen. The "related" page shows a plain list to a visitor and forwards a
 * logged-in user to the notifications. `next()` reads activities started from the application,
 * because the `ActionManager` starters are given the application as their context.
 */
package com.braritro.market.view.notification;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.braritro.market.R;
import com.braritro.market.local.LoginSession;
import com.braritro.market.manager.AccountManager;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Message;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.main.DataListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {

    /**
     * The application's shadow records each start made with the application context; each call
     * takes the next one off that record.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aSentMessageShowsInTheChatAndItsConversationInTheMessages() throws Exception {
        ApiServer.start();
        // The blocking login returns only after the stub server answers, so the session is in
        // place before any screen is built.
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();

        // The chat partner is uid "1002", named "bob".
        ActionManager.startChattingActivity(RuntimeEnvironment.getApplication(), "1002", "bob");
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, next()).setup().get();
        ChattingFragment messages = (ChattingFragment) chat.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ((EditText) chat.findViewById(R.id.edit_text)).setText("Hi bob");
        chat.findViewById(R.id.send_button).performClick();
        // Sending is asynchronous, so the sent message is awaited before it is read.
        waitFor(() -> !messages.getDataList().isEmpty());
        Message sent = messages.getDataList().get(0);
        assertEquals("Hi bob", sent.getMessage());
        assertEquals(true, sent.isSentFromMe());

        ActionManager.startNotificationActivity(RuntimeEnvironment.getApplication(), 1);
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class, next()).setup().get();
        MessageListFragment list = (MessageListFragment) notifications.getSupportFragmentManager()
                .findFragmentByTag(notifications.getString(R.string.title_messages));
        waitFor(() -> !list.getDataList().isEmpty());
        assertEquals("bob", list.getDataList().get(0).getMessageUserName());
        // The conversation key joins the two users' uids with an underscore: the logged-in user's
        // 1001 and bob's 1002.
        assertEquals("1001_1002", list.getDataList().get(0).getUKey());
    }

    /** The "related to me" page: a logged-in user gets the notifications, a visitor the news list. */
    @Test
    public void theRelatedPageOpensTheNotificationsWhenLoggedIn() throws Exception {
        ApiServer.start();
        // An empty session counts as logged out, so the page is built for a visitor.
        AccountManager.getInstance().setLoginSession(new LoginSession());
        RelativePageActivity visitor = Robolectric.buildActivity(RelativePageActivity.class).setup().get();
        assertEquals(false, visitor.isFinishing());
        // A visitor stays on the page and gets a plain data list in the content frame.
        assertEquals(DataListFragment.class, visitor.getSupportFragmentManager().findFragmentById(android.R.id.content).getClass());

        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        RelativePageActivity user = Robolectric.buildActivity(RelativePageActivity.class).setup().get();
        // A logged-in user's page finishes itself right after starting the notification screen.
        assertEquals(true, user.isFinishing());
        assertEquals(NotificationActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
    }
}
