/*
 * Opens FeedDetailActivityV8 against a seeded local server in three ways: with a parsed feed, with
 * only a feed ID, and on a feed that names bound goods. The tests wait for the content fragment's
 * items to load, then check their entity types in order. They lay out the RecyclerView by hand so
 * that rows get view holders, then read the bound text and click views. Started activities are
 * read back through Robolectric's shadow, with no real navigation. The waitFor helper comes from
 * FeedListsTest.
 */
package com.braritro.market.view.feed.article;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.HolderItem;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.stub.FeedDetailApi;
import com.braritro.market.view.PhotoViewActivity;
import com.braritro.market.view.feed.FeedDetailActivityV8;
import com.braritro.market.view.feed.goods.FeedBindGoodsChildViewHolder;
import com.braritro.market.view.feed.reply.FeedArticleDetailFragment;
import com.braritro.market.view.feed.reply.FeedDetailFragmentV8;
import com.braritro.market.view.feed.reply.FeedGoodsDetailFragment;
import com.braritro.market.view.goods.detail.GoodsDetailActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    @Test
    public void anArticleShowsItsItemsAndItsPictureOpensInTheViewer() throws Exception {
        ApiServer server = ApiServer.start();
        FeedDetailApi.seed(server);
        // The feed is parsed from the server's own record with the app's Gson, so the intent
        // carries the same fields the API serves.
        Feed article = ApiManager.getInstance().getGson().fromJson(server.find("feeds", "id", "3001"), Feed.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivityV8.class)
                .putExtra(FeedDetailActivityV8.EXTRA_FEED, article);
        FeedDetailActivityV8 detail = Robolectric.buildActivity(FeedDetailActivityV8.class, intent).setup().get();
        FeedArticleDetailFragment page = (FeedArticleDetailFragment) detail.getContentFragment();
        List<String> types = new ArrayList<>();
        // Four HolderItem entries mark the loaded article body. Only the first five entity types
        // are compared, because further items may follow them.
        waitFor(() -> page.getItems().stream().filter(it -> it instanceof HolderItem).count() == 4);
        page.getItems().forEach(it -> types.add(it.getEntityType()));
        assertEquals(List.of("feed", "ARTICLE_TEXT", "ARTICLE_IMAGE", "ARTICLE_SHARE_URL", "ARTICLE_CARD"), types.subList(0, 5));

        RecyclerView list = page.getRecyclerView();
        // A width of 480 px is set exactly, and the height spec 0 means unspecified. Laying out
        // 4000 px tall gives rows 1 to 4 view holders; findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 4000);
        // Adapter positions 1 to 4 line up with the text, image, share-URL and card types asserted
        // above.
        assertEquals("Morning on the ridge", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_title)).getText().toString());
        View picture = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("The ridge at dawn", ((TextView) picture.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("Trail map", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.title_view)).getText().toString());
        assertEquals("Trail shoes", ((TextView) list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.goods_title)).getText().toString());

        // Runs pending main-looper work for one simulated second before the picture is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        picture.findViewById(R.id.iv_cover).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the picture's URL as a one-element "urls" array.
        assertArrayEquals(new String[]{"http://127.0.0.1/pic/ridge_1200x800.jpg"}, viewer.getStringArrayExtra("urls"));
        assertTrue(page.hasListItems());
    }

    @Test
    public void anArticleOrAGoodsFeedOpenedByItsIdAloneGetsThePageOfItsKind() throws Exception {
        ApiServer server = ApiServer.start();
        FeedDetailApi.seed(server);
        // Record 3003 becomes a goods feed with one attached goods before any activity loads it,
        // so the page kind can come only from the fetched record.
        server.find("feeds", "id", "3003").addProperty("feedType", "goods");
        server.find("feeds", "id", "3003").add("feedGoods", JsonParser.parseString("{\"entityType\":\"goods\",\"id\":\"7\",\"title\":\"Kettle\",\"price\":\"99\"}"));
        FeedDetailActivityV8 article = Robolectric.buildActivity(FeedDetailActivityV8.class, new Intent(RuntimeEnvironment.getApplication(),
                FeedDetailActivityV8.class).putExtra(FeedDetailActivityV8.EXTRA_FEED_ID, "3001")).setup().get();
        // Opened with just an ID, the activity has to fetch the feed before it has items; the wait
        // covers that fetch.
        waitFor(() -> article.getContentFragment().getItems().stream().filter(it -> it instanceof HolderItem).count() == 4);
        assertTrue(article.getContentFragment() instanceof FeedArticleDetailFragment);
        List<String> types = new ArrayList<>();
        article.getContentFragment().getItems().forEach(it -> types.add(it.getEntityType()));
        // The article opened by ID yields the same first five types as the one opened with a full
        // feed.
        assertEquals(List.of("feed", "ARTICLE_TEXT", "ARTICLE_IMAGE", "ARTICLE_SHARE_URL", "ARTICLE_CARD"), types.subList(0, 5));

        FeedDetailActivityV8 goods = Robolectric.buildActivity(FeedDetailActivityV8.class, new Intent(RuntimeEnvironment.getApplication(),
                FeedDetailActivityV8.class).putExtra(FeedDetailActivityV8.EXTRA_FEED_ID, "3003")).setup().get();
        // Waits on both the fragment kind and non-empty items, so neither assertion below runs
        // before the fetched goods feed is shown.
        waitFor(() -> goods.getContentFragment() instanceof FeedGoodsDetailFragment && !goods.getContentFragment().getItems().isEmpty());
        assertTrue(goods.getContentFragment() instanceof FeedGoodsDetailFragment);
        assertEquals("ENTITY_TYPE_DETAIL_TOP", goods.getContentFragment().getItems().get(0).getEntityType());
    }

    @Test
    public void theGoodsAFeedNamesFoldToItsLimitAndOpenTheirDetail() throws Exception {
        FeedDetailApi.seed(ApiServer.start());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivityV8.class)
                .putExtra(FeedDetailActivityV8.EXTRA_FEED_ID, "3002");
        FeedDetailActivityV8 detail = Robolectric.buildActivity(FeedDetailActivityV8.class, intent).setup().get();
        FeedDetailFragmentV8 page = detail.getContentFragment();
        // More than one item means the row after the feed header has arrived.
        waitFor(() -> page.getItems().size() > 1);
        assertEquals("FEED_BIND_GOODS", page.getItems().get(1).getEntityType());

        RecyclerView list = page.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 4000);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        RecyclerView goods = row.findViewById(R.id.recycler_view);
        // The fold toggle is taken to be the row's first child view.
        TextView more = (TextView) ((ViewGroup) row).getChildAt(0);
        // Two goods show at first, with the "collapse list" label. One click folds the inner list
        // to a single item and switches the label to "see more". The inner adapter's count follows
        // the fold state.
        assertEquals(2, goods.getAdapter().getItemCount());
        assertEquals("收起列表", more.getText().toString());
        more.performClick();
        assertEquals(1, goods.getAdapter().getItemCount());
        assertEquals("查看更多", more.getText().toString());

        // The inner list needs its own measure and layout before position 0 has a view holder to
        // click.
        goods.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        goods.layout(0, 0, 480, 400);
        ((FeedBindGoodsChildViewHolder) goods.findViewHolderForAdapterPosition(0)).getBinding().containerView.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The one goods still shown has id 77, which is passed to the detail screen under KEY_ID.
        assertEquals("77", next.getStringExtra(GoodsDetailActivity.KEY_ID));
    }
}
