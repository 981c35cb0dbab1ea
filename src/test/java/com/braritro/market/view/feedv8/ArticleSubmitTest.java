package com.braritro.market.view.feedv8;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** An article written in the article editor (title row, then a paragraph) is posted and listed. */
@RunWith(RobolectricTestRunner.class)
public class ArticleSubmitTest {
    @Test
    public void anArticleIsPostedFromTheArticleEditor() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        PrivacyPolicy.configure(PrivacyIntent.AGREE, true, true, true, true, true);
        FragmentActivity starter = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserActionHelper.startMultiSubmit(starter, MultiSubmitType.Article, true);
        MultiSubmitActivity activity = Robolectric.buildActivity(MultiSubmitActivity.class,
                shadowOf(starter).getNextStartedActivity()).setup().get();
        SubmitFeedV8Fragment[] page = new SubmitFeedV8Fragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof SubmitFeedV8Fragment && f.isResumed() && f.getView() != null && f.getView().isShown()) page[0] = (SubmitFeedV8Fragment) f;
            }
            return page[0] != null;
        });
        assertNotNull(page[0]);
        RecyclerView rows = findList(page[0]);
        waitFor(() -> rows.getChildCount() >= 2);
        // The top row (title) and the first paragraph.
        EditText title = rows.getChildAt(0).findViewById(R.id.et_title);
        EditText paragraph = rows.getChildAt(1).findViewById(R.id.et_title);
        title.setText("An article's title");
        paragraph.requestFocus();
        paragraph.setText("The first paragraph of the article.");
        page[0].requireView().findViewById(R.id.submitButton).performClick();
        waitFor(activity::isFinishing);

        JsonObject stored = server.find("feeds", "messageTitle", "An article's title");
        assertNotNull(stored);
        assertEquals(1, stored.get("isHtmlArticle").getAsInt());
        assertEquals("The first paragraph of the article.", stored.get("message").getAsString());
        assertTrue(stored.get("messageRawOutput").getAsString().contains("\"type\":\"top\""));
        List<Entity> list = ApiManager.getInstance().getMainIndex(1, null, null).toBlocking().single();
        assertTrue(list.stream().anyMatch(e -> stored.get("id").getAsString().equals(e.getId())));
    }

    private static RecyclerView findList(Fragment page) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(page.requireView());
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                    && ((RecyclerView) v).getLayoutManager() instanceof androidx.recyclerview.widget.LinearLayoutManager
                    && v.getParent() != null && ((android.view.View) v.getParent()).getId() == R.id.body) return (RecyclerView) v;
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no article list");
    }
}
