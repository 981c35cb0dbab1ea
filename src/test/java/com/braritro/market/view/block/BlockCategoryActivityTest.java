package com.braritro.market.view.block;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertTrue;

import com.braritro.market.manager.ApiManager;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.ComposeNodes;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockCategoryActivityTest {

    private static void block(ApiServer server, String uid, String type, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("type", type);
        o.addProperty("value", value);
        server.collection("blocks").add(o);
    }

    @Test
    public void theBlockedCategoriesCountTheUsersBlocks() throws Exception {
        ApiServer server = ApiServer.start();
        block(server, "1001", "word", "spam");
        block(server, "1001", "word", "ads");
        block(server, "1001", "user", "1002");
        block(server, "1002", "node", "market");
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        BlockCategoryActivity activity = Robolectric.buildActivity(BlockCategoryActivity.class).setup().get();
        waitFor(() -> ComposeNodes.texts(ComposeNodes.root(activity.getWindow().getDecorView())).contains("屏蔽词 2"));
        List<String> texts = ComposeNodes.texts(ComposeNodes.root(activity.getWindow().getDecorView()));
        assertTrue(texts.toString(), texts.contains("屏蔽管理 (3)"));
        assertTrue(texts.contains("屏蔽节点 0"));
        assertTrue(texts.contains("屏蔽用户 1"));
    }
}
