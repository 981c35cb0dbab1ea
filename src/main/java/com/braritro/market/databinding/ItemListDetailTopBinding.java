/*
 * Holds the views at the top of a list's page. mapBindings finds them by id into a 17-slot array,
 * and the constructor casts them into typed fields in slot order. Its two setters write to the
 * views at once rather than through a rebind. setFeed fills the message view and shows or hides
 * it, and setClickListener wires the avatar and the name. The caller fills every other view
 * through the public fields.
 */
package com.braritro.market.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.model.Feed;

/**
 * Binding of item_list_detail_top, the top of a list's page: its title, its text, the author with
 * the time, and (for a ladder) the votes "好" and "拉" with their counts and the button that edits a
 * copy of the list. Setting the feed shows its text.
 */
public class ItemListDetailTopBinding extends ViewsOnlyBinding {
    /**
     * Slots 1 to 16 each map to one view id; slot 0 is not kept as a field.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.message_view, 2);
        sViewsWithIds.put(R.id.avatar_view, 3);
        sViewsWithIds.put(R.id.name_view, 4);
        sViewsWithIds.put(R.id.time_view, 5);
        sViewsWithIds.put(R.id.action_container, 6);
        sViewsWithIds.put(R.id.like_dislike_container, 7);
        sViewsWithIds.put(R.id.like_container, 8);
        sViewsWithIds.put(R.id.share_icon, 9);
        sViewsWithIds.put(R.id.share_count_view, 10);
        sViewsWithIds.put(R.id.reply_container, 11);
        sViewsWithIds.put(R.id.dislike_icon, 12);
        sViewsWithIds.put(R.id.reply_label, 13);
        sViewsWithIds.put(R.id.like_count_view, 14);
        sViewsWithIds.put(R.id.dislike_count_view, 15);
        sViewsWithIds.put(R.id.rank_button, 16);
    }

    @NonNull public final TextView titleView;
    @NonNull public final TextView messageView;
    @NonNull public final ImageView avatarView;
    @NonNull public final TextView nameView;
    @NonNull public final TextView timeView;
    @NonNull public final LinearLayout actionContainer;
    @NonNull public final LinearLayout likeDislikeContainer;
    @NonNull public final LinearLayout likeContainer;
    @NonNull public final ImageView shareIcon;
    @NonNull public final TextView shareCountView;
    @NonNull public final LinearLayout replyContainer;
    @NonNull public final ImageView dislikeIcon;
    @NonNull public final TextView replyLabel;
    @NonNull public final TextView likeCountView;
    @NonNull public final TextView dislikeCountView;
    @NonNull public final TextView rankButton;
    @Nullable private Feed mFeed;
    @Nullable private View.OnClickListener mClickListener;

    public ItemListDetailTopBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seventeen slots cover indexes 0 to 16; the constructor reads 1 to 16 only.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
    }

    private ItemListDetailTopBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast must match the view type at that id in the layout, or construction fails with
        // a ClassCastException.
        this.titleView = (TextView) bindings[1];
        this.messageView = (TextView) bindings[2];
        this.avatarView = (ImageView) bindings[3];
        this.nameView = (TextView) bindings[4];
        this.timeView = (TextView) bindings[5];
        this.actionContainer = (LinearLayout) bindings[6];
        this.likeDislikeContainer = (LinearLayout) bindings[7];
        this.likeContainer = (LinearLayout) bindings[8];
        this.shareIcon = (ImageView) bindings[9];
        this.shareCountView = (TextView) bindings[10];
        this.replyContainer = (LinearLayout) bindings[11];
        this.dislikeIcon = (ImageView) bindings[12];
        this.replyLabel = (TextView) bindings[13];
        this.likeCountView = (TextView) bindings[14];
        this.dislikeCountView = (TextView) bindings[15];
        this.rankButton = (TextView) bindings[16];
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public Feed getFeed() {
        return mFeed;
    }

    /** Shows the feed's text (its description), hidden when it has none. */
    public void setFeed(@Nullable Feed feed) {
        mFeed = feed;
        // A null feed gives a null message. That clears the text and hides the view, just as an
        // empty message does; a feed whose message is "" also ends GONE.
        String message = feed == null ? null : feed.getMessage();
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** The listener of the author's row. */
    public void setClickListener(@Nullable View.OnClickListener listener) {
        // Stored only for reference. The same listener goes on both views and receives the clicked
        // view, which is how it can tell the avatar from the name. Passing null clears the
        // listener on both.
        mClickListener = listener;
        avatarView.setOnClickListener(listener);
        nameView.setOnClickListener(listener);
    }
}
