/*
 * Binds a v2 feed card from the Feed model and click listener held in ModelRowBinding's mModel and
 * mClick. The views come once from mapBindings. bindModel then puts the one listener on the card,
 * the all-replies link and the like indicator, fills the likers text and shows or hides the likes
 * and the link. feedContentView and feedReplyContainer are only exposed; nothing here fills them.
 */
package com.braritro.market.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import com.braritro.market.R;
import com.braritro.market.model.Feed;
import com.braritro.market.widget.LinerAdapterLayout;

/**
 * Binding of the item_feed_base layout, the card of a v2 feed row: the content of the row's kind
 * (feedContentView), the likers, the newest replies and the link to all of them.
 */
public class ItemFeedBaseBinding extends ModelRowBinding<Feed> {
    /**
     * The root card is slot 0 and these six views follow, giving the array size 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.feed_content_view, 1);
        sViewsWithIds.put(R.id.like_layout, 2);
        sViewsWithIds.put(R.id.like_thumb_view, 3);
        sViewsWithIds.put(R.id.like_text_indicator, 4);
        sViewsWithIds.put(R.id.feed_reply_container, 5);
        sViewsWithIds.put(R.id.more_comment_view, 6);
    }

    @NonNull
    public final LinearLayout cardView;
    @NonNull
    public final FrameLayout feedContentView;
    @NonNull
    public final LinearLayout likeLayout;
    @NonNull
    public final TextView likeThumbView;
    @NonNull
    public final ImageView likeTextIndicator;
    @NonNull
    public final LinerAdapterLayout feedReplyContainer;
    @NonNull
    public final TextView moreCommentView;

    public ItemFeedBaseBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ItemFeedBaseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // ModelRowBinding's constructor takes no observable-field count, unlike
        // ViewsOnlyBinding's.
        super(bindingComponent, root);
        this.cardView = (LinearLayout) bindings[0];
        this.feedContentView = (FrameLayout) bindings[1];
        this.likeLayout = (LinearLayout) bindings[2];
        this.likeThumbView = (TextView) bindings[3];
        this.likeTextIndicator = (ImageView) bindings[4];
        this.feedReplyContainer = (LinerAdapterLayout) bindings[5];
        this.moreCommentView = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    public static ItemFeedBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_feed_base, root, attachToRoot);
    }

    public static ItemFeedBaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemFeedBaseBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    @Override
    protected void bindModel() {
        // The same listener, possibly null, serves all three views, so its handler can tell them
        // apart only by the clicked view.
        cardView.setOnClickListener(mClick);
        moreCommentView.setOnClickListener(mClick);
        likeTextIndicator.setOnClickListener(mClick);
        // With no model the likers text is null.
        String likes = mModel != null ? mModel.getRecentLikeList() : null;
        likeThumbView.setText(likes);
        // Null or empty likers hide the whole like layout with GONE, as for a feed nobody liked,
        // and also when there is no model.
        likeLayout.setVisibility(TextUtils.isEmpty(likes) ? View.GONE : View.VISIBLE);
        // The link shows only for a feed with at least one reply; a count of 0, or no model, hides
        // it.
        moreCommentView.setVisibility(mModel != null && mModel.getReplyNum() > 0 ? View.VISIBLE : View.GONE);
    }
}
