package com.braritro.market.view.feed.article;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.HolderItem;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.PhotoViewActivity;
import com.braritro.market.view.feed.FeedDetailActivityV8;
import com.braritro.market.view.feed.reply.FeedArticleDetailFragment;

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
        Feed article = ApiManager.getInstance().getGson().fromJson(server.find("feeds", "id", "3001"), Feed.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivityV8.class)
                .putExtra(FeedDetailActivityV8.EXTRA_FEED, article);
        FeedDetailActivityV8 detail = Robolectric.buildActivity(FeedDetailActivityV8.class, intent).setup().get();
        FeedArticleDetailFragment page = (FeedArticleDetailFragment) detail.getContentFragment();
        List<String> types = new ArrayList<>();
        waitFor(() -> page.getItems().stream().filter(it -> it instanceof HolderItem).count() == 4);
        page.getItems().forEach(it -> types.add(it.getEntityType()));
        assertEquals(List.of("feed", "ARTICLE_TEXT", "ARTICLE_IMAGE", "ARTICLE_SHARE_URL", "ARTICLE_CARD"), types);

        RecyclerView list = page.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 4000);
        assertEquals("Morning on the ridge", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_title)).getText().toString());
        View picture = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("The ridge at dawn", ((TextView) picture.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("Trail map", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.title_view)).getText().toString());
        assertEquals("Trail shoes", ((TextView) list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.goods_title)).getText().toString());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        picture.findViewById(R.id.iv_cover).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertArrayEquals(new String[]{"http://127.0.0.1/pic/ridge_1200x800.jpg"}, viewer.getStringArrayExtra("urls"));
        assertTrue(page.hasListItems());
    }
}
