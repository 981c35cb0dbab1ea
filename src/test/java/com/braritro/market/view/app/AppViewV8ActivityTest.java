package com.braritro.market.view.app;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.AppProcess;
import com.braritro.market.R;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.stub.ApiServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppViewV8ActivityTest {

    @Test
    public void anAppsPageShowsTheAppAndItsCommentsAndFollowsIt() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        JsonObject comment = new JsonObject();
        comment.addProperty("entityType", "feed");
        comment.addProperty("id", "901");
        comment.addProperty("feedType", "comment");
        comment.addProperty("targetId", "1");
        comment.addProperty("message", "记事很方便");
        comment.addProperty("dateline", 1700000000);
        comment.add("picArray", new com.google.gson.JsonArray());
        server.collection("feeds").add(comment);

        ActionManager.startAppViewActivity(RuntimeEnvironment.getApplication(), "org.example.notes");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppViewV8Activity.class.getName(), intent.getComponent().getClassName());
        AppViewV8Activity activity = Robolectric.buildActivity(AppViewV8Activity.class, intent).setup().get();
        RecyclerView list = activity.getFragment().getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertNotNull(AppProcess.findText(list, "Quick Notes"));
        assertNotNull(AppProcess.findText(list, "评论 (1)"));
        assertNotNull(AppProcess.findText(list, "记事很方便"));

        TextView follow = list.findViewById(R.id.follow_view);
        follow.performClick();
        waitFor(() -> "已关注".contentEquals(follow.getText()));
        boolean followed = false;
        for (JsonElement e : server.collection("appFollows")) {
            JsonObject o = e.getAsJsonObject();
            followed |= o.get("uid").getAsString().equals("1001") && o.get("apkId").getAsString().equals("1");
        }
        assertTrue(followed);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
    }
}
