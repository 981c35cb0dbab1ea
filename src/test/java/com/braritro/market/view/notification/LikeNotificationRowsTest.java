/*
 * Binds a feed-like notification row and an album-like notification row to models parsed by Gson
 * and checks the text each one shows. It also checks that tapping the liker's avatar starts a chat
 * with the liker's uid. Each row is inflated without a parent inside a bare AppCompatActivity,
 * which supplies the context and records the started activity.
 */
package com.braritro.market.view.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.braritro.market.R;
import com.braritro.market.binding.ContextBindingComponent;
import com.braritro.market.model.Album;
import com.braritro.market.model.Feed;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LikeNotificationRowsTest {

    /** A feed like row names the liker and the liked text (its title first); the liker's avatar opens a chat with them; an album like row counts its apps and hides the badge of an album not recommended. */
    @Test
    public void likeRowsShowTheLikeAndOpenAChatWithTheLiker() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Inflating with a null parent is enough here, because the row is only bound and clicked,
        // never laid out.
        View row = LayoutInflater.from(activity).inflate(R.layout.item_notification_feed_like, null);
        FeedLikeViewHolder holder = new FeedLikeViewHolder(row, new ContextBindingComponent(activity), null);
        // Gson fills the Feed's fields straight from the JSON keys, so each asserted text can be
        // traced to one key.
        holder.bindTo(new Gson().fromJson("{\"feedTypeName\":\"动态\",\"likeUid\":\"1001\",\"likeUserName\":\"alice\","
                + "\"message\":\"body\",\"messageTitle\":\"Hello\"}", Feed.class));
        assertEquals("alice", holder.getBinding().likeUserNameView.getText().toString());
        // The title joins fixed text with `feedTypeName`, "动态".
        assertEquals("赞了你的动态", holder.getBinding().titleView.getText().toString());
        // The message view shows `messageTitle` "Hello", not the `message` "body".
        assertEquals("Hello", holder.getBinding().messageView.getText().toString());
        holder.getBinding().avatarContainer.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        // The chat's uid extra comes from `likeUid`, "1001".
        assertEquals("1001", chat.getStringExtra(ChattingActivity.EXTRA_UID));

        View albumRow = LayoutInflater.from(activity).inflate(R.layout.item_notification_album_like, null);
        AlbumLikeViewHolder album = new AlbumLikeViewHolder(albumRow, new ContextBindingComponent(activity), null);
        album.bindTo(new Gson().fromJson("{\"userName\":\"bob\",\"totalApkNum\":3,\"recommend\":0}", Album.class));
        // The info line combines `userName` "bob" with `totalApkNum` 3.
        assertEquals("bob 的应用集，共 3 个应用", album.getBinding().infoView.getText().toString());
        // With `recommend` 0 the recommendation badge is hidden as GONE.
        assertEquals(View.GONE, album.getBinding().recommendView.getVisibility());
    }
}
