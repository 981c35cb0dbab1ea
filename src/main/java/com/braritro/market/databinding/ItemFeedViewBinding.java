/*
 * Fills the feed row's views from a Feed model held by ModelRowBinding, which also supplies the
 * click listener; bindModel is where the model's fields reach the views. The same listener goes to
 * the avatar, the time, the device label and the more button. Each text falls back to null when
 * the model or the field is null, so rebinding a row with no model clears it instead of keeping
 * the previous feed's text. The device label is hidden when its text is empty, and the message is
 * parsed as HTML with taps on its links enabled.
 */
package com.braritro.market.databinding;

import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import bindingadapter.ImageBindingAdapter;
import com.braritro.market.R;
import com.braritro.market.model.Feed;
import com.braritro.market.util.DateUtils;
import com.braritro.market.widget.FeedActionView;

/**
 * Binding of the item_feed_view layout, the content of a v2 feed row: the author with the time
 * and the device, the text, the extra parts (pictures, a link, a forwarded feed) and the actions.
 */
public class ItemFeedViewBinding extends ModelRowBinding<Feed> {
    /**
     * Slot 0 is the root; these eight ids fill slots 1 to 8, in the order the constructor assigns
     * the fields.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.user_avatar_view, 1);
        sViewsWithIds.put(R.id.user_name_view, 2);
        sViewsWithIds.put(R.id.from_where_view, 3);
        sViewsWithIds.put(R.id.device_view, 4);
        sViewsWithIds.put(R.id.more_view, 5);
        sViewsWithIds.put(R.id.text_view, 6);
        sViewsWithIds.put(R.id.extra_part_container, 7);
        sViewsWithIds.put(R.id.feed_action_view, 8);
    }

    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView userAvatarView;
    @NonNull
    public final TextView userNameView;
    @NonNull
    public final TextView fromWhereView;
    @NonNull
    public final TextView deviceView;
    @NonNull
    public final ImageView moreView;
    @NonNull
    public final TextView textView;
    @NonNull
    public final LinearLayout extraPartContainer;
    @NonNull
    public final FeedActionView feedActionView;

    public ItemFeedViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root plus the eight mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private ItemFeedViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.rootView = (LinearLayout) bindings[0];
        this.userAvatarView = (ImageView) bindings[1];
        this.userNameView = (TextView) bindings[2];
        this.fromWhereView = (TextView) bindings[3];
        this.deviceView = (TextView) bindings[4];
        this.moreView = (ImageView) bindings[5];
        this.textView = (TextView) bindings[6];
        this.extraPartContainer = (LinearLayout) bindings[7];
        this.feedActionView = (FeedActionView) bindings[8];
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    public static ItemFeedViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the row takes its layout params from root but is not added to
        // it.
        return DataBindingUtil.inflate(inflater, R.layout.item_feed_view, root, attachToRoot);
    }

    public static ItemFeedViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemFeedViewBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    @Override
    protected void bindModel() {
        // The same listener, null included, goes to all four views and replaces any earlier one.
        userAvatarView.setOnClickListener(mClick);
        fromWhereView.setOnClickListener(mClick);
        deviceView.setOnClickListener(mClick);
        moreView.setOnClickListener(mClick);
        // A null model leaves the name empty.
        userNameView.setText(mModel != null ? mModel.getUserName() : null);
        // The time is described relative to the root's context by DateUtils.getTimeDescription. A
        // null dateline or a null model leaves the text empty.
        fromWhereView.setText(mModel != null && mModel.getDateline() != null
                ? DateUtils.getTimeDescription(getRoot().getContext(), mModel.getDateline()) : null);
        String device = mModel != null ? mModel.getDeviceTitle() : null;
        deviceView.setText(device);
        // Example: a device of "" or null gives GONE, so the label takes no space; any non-empty
        // title gives VISIBLE.
        deviceView.setVisibility(TextUtils.isEmpty(device) ? View.GONE : View.VISIBLE);
        String message = mModel != null ? mModel.getMessage() : null;
        // Html.fromHtml turns the message's markup into styled text; a null message sets null text
        // and is not parsed.
        textView.setText(message == null ? null : Html.fromHtml(message));
        // Without LinkMovementMethod, link spans from the HTML would be drawn but would not
        // respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The action view is handed the model even when it is null.
        feedActionView.setFeed(mModel);
        // Passes the avatar URL, or null when there is no model, with ic_avatar_placeholder_48dp
        // as the drawable resource argument.
        ImageBindingAdapter.loadImage(mBindingComponent, userAvatarView, mModel != null ? mModel.getUserAvatar() : null, null,
                R.drawable.ic_avatar_placeholder_48dp, 0, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }
}
