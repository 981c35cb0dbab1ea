/*
 * Seeds the stub ApiServer's store with the hot page as a JSON array of three cards, opens
 * SuperSearchActivity, and inspects the RecyclerView that DataListFragment fills from it. openPage
 * waits until all three cards are loaded and at least two rows are attached. rowsOf and text then
 * reach into a card's nested list to read one row's TextView. The first test checks how each card
 * type binds its data and where clicks lead. The second logs in as alice, follows the hot list's
 * user, and checks both the row's label and the server's follows collection.
 */
package com.braritro.market.view.search;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.main.DataListFragment;
import com.braritro.market.viewholder.CapsuleCardListViewHolder;
import com.braritro.market.viewholder.SearchHotListCardViewHolder2;
import com.braritro.market.viewholder.SearchHotListViewHolder;
import com.braritro.market.view.ComposeNodes;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The search page shows its cards: a hot list of words, a topic and a user, hot keywords, and hot lists as tabs. */
@RunWith(RobolectricTestRunner.class)
public class SuperSearchActivityTest {

    private static RecyclerView openPage(ApiServer server) throws Exception {
        // JsonParser.parseString is lenient, so it accepts the single quotes and unquoted names
        // here; the array is stored under page: plus HOT_PAGE_URL.
        server.store.put("page:" + SuperSearchActivity.HOT_PAGE_URL, JsonParser.parseString("["
                + "{entityType:'card',entityTemplate:'searchHotList',id:'h1',title:'热搜榜',url:'/page?url=ALL',entities:["
                + "{entityType:'searchWord',title:'手机',extraData:'{\"listStyleText\":\"新\"}'},"
                + "{entityType:'topic',id:'t1',title:'话题',url:'/t/话题',hotNumText:'1.2万'},"
                + "{entityType:'searchWord',title:'耳机'},"
                + "{entityType:'user',uid:'1002',userName:'bob',likeNum:12000}]},"
                + "{entityType:'card',entityTemplate:'capsuleList',id:'c1',title:'热门关键词',entities:["
                + "{entityType:'searchWord',title:'平板',url:'/apk/com.example.pad'}]},"
                + "{entityType:'card',entityTemplate:'searchHotListCard',id:'l1',entities:["
                + "{entityType:'card',title:'数码榜',entities:[{entityType:'searchWord',title:'相机'}]},"
                + "{entityType:'card',title:'游戏榜',entities:[]}]}]").getAsJsonArray());
        // visible() attaches the window, so rows are laid out and view holders exist.
        SuperSearchActivity page = Robolectric.buildActivity(SuperSearchActivity.class).setup().visible().get();
        waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
        DataListFragment fragment = (DataListFragment) page.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Only the first two cards need attached rows here; the third is scrolled into view by the
        // test that reads it.
        waitFor(() -> fragment.getDataList().size() == 3 && fragment.getRecyclerView().getChildCount() >= 2);
        return fragment.getRecyclerView();
    }

    private static RecyclerView rowsOf(RecyclerView list, int position) {
        // Each card keeps its own rows in a nested RecyclerView with the id recycler_view.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.recycler_view);
    }

    private static String text(RecyclerView rows, int position, int id) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theHotListRanksItsWordsAndAWordWithoutLinkIsSearched() throws Exception {
        RecyclerView list = openPage(ApiServer.start());
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof SearchHotListViewHolder);
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof CapsuleCardListViewHolder);
        RecyclerView rows = rowsOf(list, 0);
        // A word whose extraData has listStyleText shows that label, 新, in place of a rank.
        assertEquals("新", text(rows, 0, R.id.content_text));
        assertEquals("1", text(rows, 1, R.id.content_text));
        assertEquals("1.2万", text(rows, 1, R.id.rank_text));
        // 耳机 gets rank 2 after the topic's 1, so the styled first word takes no number.
        assertEquals("2", text(rows, 2, R.id.content_text));
        // The user row shows likeNum 12000 as 1.2万, that is 12000 / 10000.
        assertEquals("1.2万", text(rows, 3, R.id.name_text));

        SuperSearchActivity page = (SuperSearchActivity) list.getContext();
        // 耳机 has no url, so a click searches for it and also puts it in the search field.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("耳机", search.getStringExtra(SearchResultActivity.EXTRA_KEYWORD));
        assertEquals("耳机", ((TextView) page.findViewById(R.id.search_text)).getText().toString());

        rowsOf(list, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent keyword = shadowOf(page).getNextStartedActivity();
        // The capsule's word has a url, so its click opens that link; the check accepts the link
        // in the data or in the extras.
        assertTrue(String.valueOf(keyword), (keyword.getDataString() + keyword.getExtras()).contains("com.example.pad"));

        // The third card starts off screen, so the list is scrolled and the test waits for its
        // holder to bind.
        list.scrollToPosition(2);
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        View lists = list.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof SearchHotListCardViewHolder2);
        // This card draws its tabs with Compose, so its text is read through semantics.
        waitFor(() -> !ComposeNodes.roots(lists).isEmpty());
        List<String> texts = ComposeNodes.texts(ComposeNodes.root(lists));
        // Both tab titles appear, even the empty 游戏榜, along with the first tab's one word and its
        // rank.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("数码榜", "游戏榜", "1", "相机")));
    }

    @Test
    public void aUserOfTheHotListIsFollowedFromIt() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        RecyclerView list = openPage(server);
        // Row 3 is the user with uid 1002, and its action container is a TextView.
        View follow = rowsOf(list, 0).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.action_container);
        String followed = follow.getContext().getString(R.string.user_follow_state_followed);
        assertEquals(follow.getContext().getString(R.string.user_follow_state_unfollowed), ((TextView) follow).getText().toString());
        follow.performClick();
        // The follow completes asynchronously, so each poll looks the row up again and rereads its
        // label.
        waitFor(() -> followed.equals(text(rowsOf(list, 0), 3, R.id.action_container)));
        assertEquals(followed, text(rowsOf(list, 0), 3, R.id.action_container));
        boolean stored = false;
        for (JsonElement e : server.collection("follows")) {
            JsonObject o = e.getAsJsonObject();
            // Any record from uid 1001 to follow uid 1002 counts.
            stored |= o.get("uid").getAsString().equals("1001") && o.get("followUid").getAsString().equals("1002");
        }
        assertTrue(stored);
    }
}
