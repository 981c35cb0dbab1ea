/*
 * Binds a news card. The text string both drives an image load into feedImage and decides whether
 * textContainer is shown. The click listener is attached to mainLayout, and the feed sets the
 * title view through ViewBindingAdapter2. Each setter stores its value, sets one dirty bit under
 * synchronized(this), notifies the property and requests a rebind. executeBindings then clears the
 * bits and updates only the views those bits touch. The bits are 0x1 for the feed, 0x2 for the
 * text, 0x4 for the click listener and 0x8 for a full invalidation, which the constructor sets so
 * the first pass applies everything.
 */
package com.braritro.market.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.model.Feed;
import com.braritro.market.widget.ForegroundTextView;
import com.braritro.market.widget.view.CoolEllipsizeTextView;
import com.braritro.market.widget.view.DividerLineView;
import com.braritro.market.R;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

public class ItemFeedNewsViewBindingImpl extends ItemFeedNewsViewBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are no included layouts, so nothing in this card is handed to another binding.
        sIncludes = null;
        // These 13 views are found by id into slots 7 to 19. Slots 0 to 6 have no entry here and
        // are found through binding tags, which the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider_line, 7);
        sViewsWithIds.put(R.id.overlay_container, 8);
        sViewsWithIds.put(R.id.badge_image, 9);
        sViewsWithIds.put(R.id.rating_text, 10);
        sViewsWithIds.put(R.id.title_text, 11);
        sViewsWithIds.put(R.id.space_bottom, 12);
        sViewsWithIds.put(R.id.left_bottom, 13);
        sViewsWithIds.put(R.id.like_text, 14);
        sViewsWithIds.put(R.id.date_text, 15);
        sViewsWithIds.put(R.id.count_text2, 16);
        sViewsWithIds.put(R.id.sign_view, 17);
        sViewsWithIds.put(R.id.ranking_container, 18);
        sViewsWithIds.put(R.id.user_name_text, 19);
    }

    // bit set of the bindings still waiting to be executed
    private long mDirtyFlags = -1L;

    public ItemFeedNewsViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the slot count and must cover the highest index used, 19.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private ItemFeedNewsViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means nothing is observed, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (CoolapkCardView) bindings[0]
                , (DividerLineView) bindings[7]
                , (ImageView) bindings[3]
                , (ForegroundTextView) bindings[6]
                , (FrameLayout) bindings[2]
                , (LinearLayout) bindings[13]
                , (TextView) bindings[14]
                , (TextView) bindings[15]
                , (TextView) bindings[16]
                , (Space) bindings[12]
                , (LinearLayout) bindings[5]
                , (ImageView) bindings[9]
                , (TextView) bindings[10]
                , (TextView) bindings[4]
                , (FrameLayout) bindings[8]
                , (CoolEllipsizeTextView) bindings[11]
                , (TextView) bindings[17]
                , (FrameLayout) bindings[18]
                , (TextView) bindings[19]
        );
        // Clears the binding tags on the views that mapBindings located by tag.
        this.mainLayout.setTag(null);
        this.cardView.setTag(null);
        this.feedImage.setTag(null);
        this.titleView.setTag(null);
        this.textContainer.setTag(null);
        this.footerLayout.setTag(null);
        this.replyCountText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting only 0x8 passes every mask in executeBindings (0xa, 0xc, 0x8 and 0x9), so
            // all bindings run.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids outside the three handled here return false, so callers can tell the variable does
        // not belong to this layout.
        if (207 == variableId) {
            setFeed((Feed) variable);
        } else if (164 == variableId) {
            setText((String) variable);
        } else if (50 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFeed(@Nullable Feed Feed) {
        this.feed = Feed;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }

    @Override
    public void setText(@Nullable String Text) {
        this.text = Text;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(164);
        super.requestRebind();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a setter that fires during the
            // pass sets bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Feed feed = this.feed;
        String text = this.text;
        int textContainerIsVisible = 0;
        View.OnClickListener clickListener = this.clickListener;

        // 0xa is text (0x2) or invalidation (0x8). Example: after setText alone the flags are 0x2,
        // so this block and the image block run. Both 0x2 & 0xc and 0x2 & 0x9 are 0, so the
        // listener and title are left as they were.
        if ((dirtyFlags & 0xaL) != 0) {
            // read TextUtils.isEmpty(text)
            boolean textIsEmpty = TextUtils.isEmpty(text);
            if ((dirtyFlags & 0xaL) != 0) {
                if (textIsEmpty) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }

            // read TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE
            textContainerIsVisible = ((textIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // 0xc is the click listener (0x4) or invalidation. A null listener is passed to the
            // adapter as is.
            ViewBindingAdapter2.setOnClickListener(this.mainLayout, clickListener, null);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // The text string is used as the image source for feedImage, with placeholder_image as
            // the placeholder. The many null arguments leave the adapter's other options unset.
            ImageBindingAdapter.loadImage(this.mBindingComponent, this.feedImage, text, null, R.drawable.placeholder_image, 0, null, null, null, null, null, null, null, null, null, null, null, null, null);
            this.textContainer.setVisibility(textContainerIsVisible);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Clip shapes depend on no variable, so they are set only on a full invalidation.
            ViewBindingAdapter2.setClipShape(this.feedImage, null, 8);
            ViewBindingAdapter2.setClipShape(this.footerLayout, null, 4);
            ViewBindingAdapter2.setClipShape(this.replyCountText, null, 3);
        }
        // 0x9 is the feed (0x1) or invalidation. A null feed is passed to setFeedTitle as is.
        if ((dirtyFlags & 0x9L) != 0) {
            ViewBindingAdapter2.setFeedTitle(this.titleView, feed);
        }
    }
}
