/*
 * Checks how single cards on the discovery tab are drawn and what their taps do. discoveryWith
 * appends one card's JSON to the stub server's discovery page, starts the main activity, switches
 * to the third bottom tab and waits for seven entries, so the added card sits at adapter position
 * 6, after the stub's six. It keeps the activity in main, which the tests then use to read started
 * intents and to find the fragment tagged DISCOVERY.
 */
package com.braritro.market.viewholder;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.ComposeNodes;
import com.braritro.market.view.main.DataListFragment;
import com.braritro.market.view.main.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedRowsTest {
    /**
     * Set by discoveryWith, so each test must call that first.
     */
    private MainActivity main;

    /** A list's no-more card shows its words in its own row; a tap on them opens the page it points at. */
    @Test
    public void aNoMoreCardShowsItsRowAndOpensItsPage() throws Exception {
        // The card points at /u/1001, a user path, so the tap must open a user space screen.
        RecyclerView view = discoveryWith("{\"entityType\":\"card\",\"entityTemplate\":\"noMoreDataCard\",\"id\":\"end1\","
                + "\"title\":\"查看隐藏内容\",\"url\":\"/u/1001\"}");
        RecyclerView.ViewHolder row = view.findViewHolderForAdapterPosition(6);
        assertTrue(row instanceof NoMoreCardViewHolder);
        TextView text = row.itemView.findViewById(R.id.text_view);
        assertEquals("查看隐藏内容", text.getText().toString());
        // The idle lets anything the bind posted run before the tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        text.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertTrue(opened.getComponent().getClassName().contains("UserSpace"));
    }

    /** A sideways row shows a card for its feed and its goods; a tap on the feed's card opens the feed. */
    @Test
    public void aScrollCardShowsItsFeedAndGoodsCards() throws Exception {
        // Two nested entities, a feed and a goods item, each get their own card in the row, drawn
        // in Compose.
        RecyclerView view = discoveryWith("{\"entityType\":\"card\",\"entityTemplate\":\"horizontalScrollCard\",\"id\":\"hs1\",\"title\":\"热门\","
                + "\"entities\":[{\"entityType\":\"feed\",\"id\":\"1\",\"userName\":\"bob\",\"message\":\"Hello from the market\",\"url\":\"/feed/1\"},"
                + "{\"entityType\":\"goods\",\"id\":\"g1\",\"title\":\"Desk lamp\",\"price\":\"99\",\"url\":\"/goods/g1\"}]}");
        RecyclerView.ViewHolder row = view.findViewHolderForAdapterPosition(6);
        assertTrue(row instanceof HorizontalScrollCardViewHolder);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SemanticsNode root = ComposeNodes.root(row.itemView);
        List<String> texts = ComposeNodes.texts(root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("热门", "bob", "Hello from the market", "Desk lamp")));
        // Taps the clickable node that contains the user name text; that click is expected to open
        // the feed.
        ComposeNodes.clickable(root, "bob").getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        // The start is not immediate, so the test polls for it before taking the intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertTrue(opened.getComponent().getClassName().contains("FeedDetail"));
    }

    /** A card of recommended feeds shows each feed with the list's own feed row; closing it takes it off the list. */
    @Test
    public void aRecommendCardShowsItsFeedsAndCloses() throws Exception {
        RecyclerView view = discoveryWith("{\"entityType\":\"card\",\"entityTemplate\":\"feedRecommendCard\",\"id\":\"rc1\",\"entities\":["
                + "{\"entityType\":\"feed\",\"id\":\"1\",\"userName\":\"bob\",\"message\":\"Hello from the market\",\"url\":\"/feed/1\"}]}");
        RecyclerView.ViewHolder row = view.findViewHolderForAdapterPosition(6);
        assertTrue(row instanceof RecommendFeedViewHolder);
        // The inner list is measured and laid out on its own, 2000 high, so that its first feed
        // holder is bound.
        RecyclerView nested = row.itemView.findViewById(R.id.recycler_view2);
        nested.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        nested.layout(0, 0, 480, 2000);
        assertTrue(nested.findViewHolderForAdapterPosition(0) instanceof FeedViewHolder);
        // The image view is the close control; afterwards the list holds six entries, without the
        // card.
        row.itemView.findViewById(R.id.image_view).performClick();
        assertEquals(6, ((DataListFragment) main.getSupportFragmentManager().findFragmentByTag("DISCOVERY")).getDataList().size());
    }

    /** A second tap on the close image, before the list has laid out again, takes no other row off. */
    @Test
    public void aRecommendCardTappedTwiceQuicklyClosesOnce() throws Exception {
        RecyclerView view = discoveryWith("{\"entityType\":\"card\",\"entityTemplate\":\"feedRecommendCard\",\"id\":\"rc1\",\"entities\":["
                + "{\"entityType\":\"feed\",\"id\":\"1\",\"userName\":\"bob\",\"message\":\"Hello from the market\",\"url\":\"/feed/1\"}]}");
        // The close view is taken once, so both taps hit it before any relayout; the count going
        // from seven to six, not five, shows that the second tap removed nothing.
        View close = view.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.image_view);
        close.performClick();
        close.performClick();
        assertEquals(6, ((DataListFragment) main.getSupportFragmentManager().findFragmentByTag("DISCOVERY")).getDataList().size());
    }

    /** A product's score card shows each benchmark whose score is a number above zero, with its count. */
    @Test
    public void aSubTabScoreCardShowsItsNumericScores() throws Exception {
        // aututu_score_avg 1200000 with count 35 is shown; 3d_mark_score_avg 0 is not above zero;
        // the single-core value 1,200 contains a comma and does not count as a number; the
        // multi-core 5100 has no count key, and no count is shown.
        RecyclerView view = discoveryWith("{\"entityType\":\"card\",\"entityTemplate\":\"subTabFeedCard2\",\"id\":\"st1\",\"extraDataArr\":{"
                + "\"aututu_score_avg\":\"1200000\",\"aututu_score_count\":\"35\",\"3d_mark_score_avg\":\"0\","
                + "\"geek_bench_single_score_avg\":\"1,200\",\"geek_bench_multi_score_avg\":\"5100\"}}");
        RecyclerView.ViewHolder row = view.findViewHolderForAdapterPosition(6);
        assertTrue(row instanceof com.braritro.market.viewholder.v8.ProductSubTabSummaryViewHolder);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> texts = ComposeNodes.texts(ComposeNodes.root(row.itemView));
        // The exact list also fixes the order: each shown benchmark's label, then its score, then
        // its rating count when it has one.
        assertEquals(Arrays.asList("安兔兔", "1200000", "35人评分", "Geekbench 多核", "5100"), texts);
    }

    /** The discovery page's list with the card added at its end, laid out. */
    private RecyclerView discoveryWith(String card) throws Exception {
        ApiServer server = ApiServer.start();
        // Added to the stub's discovery collection before the activity starts, so the first load
        // already includes the card.
        server.collection("page:V11_HOME_TAB_DISCOVERY").add(com.google.gson.JsonParser.parseString(card));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing the gate's start from the queue means later reads of started activities see
        // only what the test triggers.
        shadowOf(main).getNextStartedActivity(); // the privacy gate
        LinearLayout bar = main.findViewById(R.id.bottom_bar);
        // The bottom bar fills asynchronously; index 2 of its five tabs opens the discovery list.
        waitFor(() -> bar.getChildCount() == 5);
        bar.getChildAt(2).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DISCOVERY") != null);
        DataListFragment list = (DataListFragment) main.getSupportFragmentManager().findFragmentByTag("DISCOVERY");
        // Waiting for the full load makes sure that position 6 exists.
        waitFor(() -> list.getDataList().size() == 7);
        RecyclerView view = list.getRecyclerView();
        // A height of 4000 gives all seven rows room to be bound in one layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view;
    }
}
