/*
 * Logs in as alice on the ApiServer stub and follows user 1002, then checks the contact pages
 * built on that follow. The friend list is opened through ActionManager and built from the intent
 * that call records, its follows tab is found by tab title, and a row's message button must start
 * the chat with 1002. The pick activity must return the row the user picked as its result. Rows
 * exist only after the RecyclerView is measured and laid out, so each test does that by hand
 * before reaching into a row.
 */
package com.braritro.market.view.contact;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Contacts;
import com.braritro.market.model.User;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.notification.ChattingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

    @Test
    public void myFollowsShowAndOneCanBePickedToMention() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        // The blocking follow gives alice exactly one follow, so row 0 is user 1002.
        ApiManager.getInstance().follow("1002").toBlocking().single();

        // The arguments are alice's uid and name on the stub.
        ActionManager.startFriendListActivity(RuntimeEnvironment.getApplication(), "1001", "alice");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class, intent).setup().get();
        // Tab fragments are tagged with their tab titles; title 0 is the follows tab.
        ContactListFragment follows = (ContactListFragment) contacts.getSupportFragmentManager().findFragmentByTag(contacts.getTabTitles()[0]);
        waitFor(() -> !follows.getDataList().isEmpty());
        assertEquals("1002", ((Contacts) follows.getDataList().get(0)).getFollowUid());

        ContactPickActivity pick = Robolectric.buildActivity(ContactPickActivity.class,
                ContactPickActivity.createIntent(RuntimeEnvironment.getApplication(), 3, "max")).setup().get();
        ContactPickActivity.PickFragment list = pick.getContentFragment();
        waitFor(() -> !list.getDataList().isEmpty());
        // A RecyclerView makes no child rows until it is measured and laid out; without this
        // getChildAt(0) returns null. Both sizes are exact, 480 by 800.
        list.getRecyclerView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.getRecyclerView().layout(0, 0, 480, 800);
        // Clicking the row's content view picks it; the fab then finishes the activity with the
        // picked users.
        list.getRecyclerView().getChildAt(0).findViewById(com.braritro.market.R.id.content_view).performClick();
        pick.getFab().performClick();
        // The result is RESULT_OK and carries the picked users under RESULT_USERS, the first of
        // them 1002.
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        ArrayList<User> users = shadowOf(pick).getResultIntent().getParcelableArrayListExtra(ContactPickActivity.RESULT_USERS);
        assertEquals("1002", users.get(0).getUid());
    }

    /** A follow's row: its message button opens the chat with that user. */
    @Test
    public void aContactRowsMessageButtonOpensTheChat() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        ApiManager.getInstance().follow("1002").toBlocking().single();
        ActionManager.startFriendListActivity(RuntimeEnvironment.getApplication(), "1001", "alice");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class, intent).setup().get();
        ContactListFragment follows = (ContactListFragment) contacts.getSupportFragmentManager().findFragmentByTag(contacts.getTabTitles()[0]);
        waitFor(() -> !follows.getDataList().isEmpty());
        follows.getRecyclerView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        follows.getRecyclerView().layout(0, 0, 480, 800);

        // The message button of the first row, the follow of 1002.
        follows.getRecyclerView().getChildAt(0).findViewById(com.braritro.market.R.id.message).performClick();
        // The chat is started from the contacts activity, so it is read from that activity's
        // shadow, not the application's.
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra(ChattingActivity.EXTRA_UID));
    }
}
