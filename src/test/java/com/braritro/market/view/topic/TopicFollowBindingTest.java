/*
 * Checks that the data-bound header of TopicDetailActivity follows the topic's state. Once the
 * topic loads, the header shows its title, the str_user_space_state_unfollow text on the action
 * view and the count formatted with 0. After one click on the action view it shows the
 * str_user_space_state_follow text and the count formatted with 1. The views are taken from the
 * binding itself, so the test reads the same views that the binding updates.
 */
package com.braritro.market.view.topic;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;
import com.braritro.market.databinding.TopicDetailBinding;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicFollowBindingTest {

    /** The bound header refreshes from the view model's notifications: title, then the follow button and count. */
    @Test
    public void aFollowRefreshesTheBoundFollowButtonAndCount() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra(TopicDetailActivity.EXTRA_TOPIC, "market");
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        // findBinding starts from the action view and returns the binding whose layout contains
        // it, which gives the title, action and count views through one object.
        TopicDetailBinding binding = DataBindingUtil.findBinding(activity.findViewById(R.id.action_view));
        TextView title = binding.titleView;
        TextView action = binding.actionView;
        TextView follows = binding.followView;
        // The title is empty until the topic arrives. contentEquals compares the CharSequence
        // directly, so the wait stays false until the text matches.
        waitFor(() -> "market".contentEquals(title.getText()));
        assertEquals("market", title.getText().toString());
        assertEquals(activity.getString(R.string.str_user_space_state_unfollow), action.getText().toString());
        // Records the count before the click and asserts it only at the end, so that it can be
        // compared against the zero form.
        String before = follows.getText().toString();

        action.performClick();
        String followed = activity.getString(R.string.str_user_space_state_follow);
        // Only the button text is waited for. The count is read right after without a wait of its
        // own, so it must be updated no later than the button.
        waitFor(() -> followed.contentEquals(action.getText()));
        assertEquals(followed, action.getText().toString());
        assertEquals(activity.getString(R.string.str_topic_detail_follow, 1), follows.getText().toString());
        assertEquals(activity.getString(R.string.str_topic_detail_follow, 0), before);
    }
}
