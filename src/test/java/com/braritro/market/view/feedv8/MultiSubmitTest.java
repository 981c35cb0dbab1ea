package com.braritro.market.view.feedv8;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.manager.UserActionHelper;
import com.braritro.market.model.Entity;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitActivity;
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitType;
import com.braritro.market.view.feedv8.multiSubmit.SubmitFeedV8Fragment;
import com.braritro.market.view.privacy.PrivacyIntent;
import com.braritro.market.view.privacy.PrivacyPolicy;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiSubmitTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        PrivacyPolicy.configure(PrivacyIntent.AGREE, true, true, true, true, true);
    }

    /** The composer that the starter opened, on the page it asked for, with that page's fragment. */
    private static SubmitFeedV8Fragment page(FragmentActivity activity) throws Exception {
        SubmitFeedV8Fragment[] found = new SubmitFeedV8Fragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof SubmitFeedV8Fragment && f.isResumed() && f.getView() != null && f.getView().isShown()) found[0] = (SubmitFeedV8Fragment) f;
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    private static MultiSubmitActivity composer(FragmentActivity starter) {
        Intent intent = shadowOf(starter).getNextStartedActivity();
        return Robolectric.buildActivity(MultiSubmitActivity.class, intent).setup().get();
    }

    @Test
    public void aTextFeedIsPostedFromTheComposerAndListed() throws Exception {
        FragmentActivity starter = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserActionHelper.startMultiSubmit(starter, MultiSubmitType.Feed, true);
        MultiSubmitActivity activity = composer(starter);
        SubmitFeedV8Fragment fragment = page(activity);
        ((EditText) fragment.requireView().findViewById(R.id.editText)).setText("Hello from the newer composer #composing#");
        fragment.requireView().findViewById(R.id.submitButton).performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject stored = server.find("feeds", "message", "Hello from the newer composer #composing#");
        assertEquals("feed", stored.get("feedType").getAsString());
        List<Entity> list = ApiManager.getInstance().getMainIndex(1, null, null).toBlocking().single();
        assertTrue(list.stream().anyMatch(e -> stored.get("id").getAsString().equals(e.getId())));
    }
}
