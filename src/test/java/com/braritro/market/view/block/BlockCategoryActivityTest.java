/*
 * Checks the signed-in user's block counts by category (words, nodes, users) on the block screen,
 * both in the view model's state and in the text of its Compose UI. Blocks are either seeded
 * straight into the server's blocks collection or added through ApiManager calls as the user.
 */
package com.braritro.market.view.block;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;

import com.braritro.market.manager.ApiManager;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.ComposeNodes;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockCategoryActivityTest {

    /**
     * Adds one block record, of the given type and value and owned by uid, to the server's blocks
     * collection.
     */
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
        // This node block belongs to uid 1002, not alice, so it must not count: alice's total is 3
        // with 0 nodes.
        block(server, "1002", "node", "market");
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        ActivityController<BlockCategoryActivity> controller = Robolectric.buildActivity(BlockCategoryActivity.class).setup();
        // A ViewModelProvider on the same activity returns the instance the screen uses, so the
        // test reads the screen's own state.
        BlockCategoryViewModel viewModel = new ViewModelProvider(controller.get()).get(BlockCategoryViewModel.class);
        waitFor(() -> viewModel.getUiState().getValue().getTotalCount() == 3);
        BlockCategoryViewModel.UIData counts = viewModel.getUiState().getValue();
        // The order is word, node, user: alice's two word blocks, no node block and one user
        // block.
        assertEquals(Arrays.asList(2, 0, 1), Arrays.asList(counts.getWordCount(), counts.getNodeCount(), counts.getUserCount()));
        // The page composed again (as after a rotation) shows the counts that its view model kept.
        List<String> texts = ComposeNodes.texts(ComposeNodes.root(controller.recreate().get().getWindow().getDecorView()));
        // The title carries the total and each row its count: 2 + 0 + 1 gives the 3 in the title.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("屏蔽管理 (3)", "屏蔽词 2", "屏蔽节点 0", "屏蔽用户 1")));
    }

    @Test
    public void aKeywordBlockedFromTheSearchAndAUserOnTheBlackListAreCounted() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        // Blocking a keyword and blacklisting user 1002 through the API add one word block and one
        // user block, a total of 2.
        ApiManager.getInstance().addBlockKeyword("spam").toBlocking().single();
        ApiManager.getInstance().addToBlackList("1002").toBlocking().single();
        ActivityController<BlockCategoryActivity> controller = Robolectric.buildActivity(BlockCategoryActivity.class).setup();
        BlockCategoryViewModel viewModel = new ViewModelProvider(controller.get()).get(BlockCategoryViewModel.class);
        waitFor(() -> viewModel.getUiState().getValue().getTotalCount() == 2);
        List<String> texts = ComposeNodes.texts(ComposeNodes.root(controller.get().getWindow().getDecorView()));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("屏蔽管理 (2)", "屏蔽词 1", "屏蔽节点 0", "屏蔽用户 1")));
    }
}
