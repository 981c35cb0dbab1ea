/*
 * Checks that the forum screen for one app, opened for a signed-in user against the stub API
 * server, shows the app's head and a follower count, holds two pager pages, follows the app on a
 * click and opens the app's page. Data arrives asynchronously, so each step first waits for the
 * text that the load or request produces.
 */
package com.braritro.market.view.app;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.braritro.market.AppProcess;
import com.braritro.market.R;
import com.braritro.market.databinding.NewAppViewBinding;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppForumActivityTest {

    @Test
    public void anAppsForumShowsItsHeadAndPostsAndIsFollowed() throws Exception {
        ApiServer server = ApiServer.start();
        // Following needs a signed-in user, so alice logs in and the call blocks until the server
        // answers.
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppForumActivity.class)
                .putExtra(AppForumActivity.KEY_PACKAGE_NAME, "org.example.notes");
        AppForumActivity activity = Robolectric.buildActivity(AppForumActivity.class, intent).setup().get();
        // The zero follower count shows the head is bound; before it appears, the title check
        // could run on an empty view.
        waitFor(() -> AppProcess.findText(activity.getWindow().getDecorView(), "0 人关注") != null);
        assertNotNull(AppProcess.findText(activity.getWindow().getDecorView(), "Quick Notes"));
        NewAppViewBinding binding = androidx.databinding.DataBindingUtil.getBinding(
                ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(2, binding.viewPager.getAdapter().getCount());

        binding.followView.performClick();
        waitFor(() -> AppProcess.findText(binding.followView, "已关注") != null);
        // Exactly one record in the follow collection shows that one click stores one follow.
        assertEquals(1, server.collection("appFollows").size());

        // The forum of an app that the market offers opens the app's page.
        binding.openAppViewButton.performClick();
        // getNextStartedActivity pops the intent that the button launched.
        assertEquals(AppViewV8Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
