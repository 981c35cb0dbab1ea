/*
 * Renders a feed, and optionally its hot reply, into a picture through FeedToImageActivity, whose
 * Compose UI is read with ComposeNodes. Each test waits for the activity to finish and takes the
 * PhotoViewActivity intent it started; the first "urls" entry of that intent is a file path. The
 * first test checks that the reply card shows the reply's 7 likes and that the file is not empty.
 * The second renders feed 1 fetched from the stub server and counts dark pixels to show the text
 * was drawn.
 */
package com.braritro.market.view.feed;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.ComposeNodes;
import com.braritro.market.view.PhotoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

// Compose draws its vector art into real bitmaps, which the native graphics give.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class FeedToImageTest {

    @Test
    public void aFeedWithItsHotReplyBecomesOnePictureOpenedToSaveOrShare() throws Exception {
        // Built from JSON with the app's own Gson. The feed's likeNum 3 and the reply's 7 differ,
        // so the badge text shows whose count was used.
        Feed feed = ApiManager.getInstance().getGson().fromJson("{\"entityType\":\"feed\",\"id\":\"1\",\"feedType\":\"feed\","
                + "\"uid\":\"1002\",\"userName\":\"bob\",\"message\":\"Hello from the market\",\"dateline\":1700000000,\"likeNum\":3,\"replyNum\":1}", Feed.class);
        FeedReply reply = ApiManager.getInstance().getGson().fromJson("{\"entityType\":\"feed_reply\",\"id\":\"r1\",\"feedId\":\"1\","
                + "\"userName\":\"alice\",\"message\":\"Nice one\",\"likeNum\":7}", FeedReply.class);
        // Both models go in as intent extras, which the putExtra overloads allow only for
        // Parcelable or Serializable values.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedToImageActivity.class)
                .putExtra("extra_entity", feed).putExtra("extra_hot_reply", reply);
        FeedToImageActivity activity = Robolectric.buildActivity(FeedToImageActivity.class, intent).setup().get();
        // The reply card's badge shows the reply's own likes, not the feed's.
        assertTrue(ComposeNodes.texts(ComposeNodes.root(activity.getWindow().getDecorView())).contains("7赞"));
        // The activity finishes itself after saving; until then no viewer intent has been started.
        waitFor(activity::isFinishing);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The first url is a local file path, so File can check its length.
        File picture = new File(viewer.getStringArrayExtra("urls")[0]);
        assertTrue(picture.length() > 0);
    }

    /**
     * The texture tiled over the card lets it show: the picture holds the dark pixels of the feed's text. The
     * feed as the server serves it (bob's "Hello from the market") names its author on the card.
     */
    @Test
    public void thePictureShowsTheFeedsTextAndAuthor() throws Exception {
        ApiServer.start();
        // fetchFeed returns an observable that is blocked on, and its single result is cast to
        // Feed.
        Feed feed = (Feed) ApiManager.getInstance().fetchFeed("1", null, null, null, null).toBlocking().single();
        FeedToImageActivity activity = Robolectric.buildActivity(FeedToImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedToImageActivity.class).putExtra("extra_entity", feed)).setup().get();
        assertTrue(ComposeNodes.texts(ComposeNodes.root(activity.getWindow().getDecorView())).contains("bob"));
        waitFor(activity::isFinishing);
        // The saved file is read whole and decoded with BitmapFactory so its pixels can be
        // sampled.
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(shadowOf(activity).getNextStartedActivity().getStringArrayExtra("urls")[0]).toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int dark = 0;
        // Every second pixel is sampled in both directions, a quarter of the image. A sample
        // counts as dark when its red, green and blue are all below 100.
        for (int y = 0; y < picture.getHeight(); y += 2) {
            for (int x = 0; x < picture.getWidth(); x += 2) {
                int pixel = picture.getPixel(x, y);
                if (Color.red(pixel) < 100 && Color.green(pixel) < 100 && Color.blue(pixel) < 100) dark++;
            }
        }
        // More than 500 dark samples is taken as proof that the text was drawn; on failure the
        // count appears in the message.
        assertTrue("dark pixels: " + dark, dark > 500);
    }
}
