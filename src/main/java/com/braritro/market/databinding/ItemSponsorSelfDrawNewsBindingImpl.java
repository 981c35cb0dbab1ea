/*
 * Binds a news-style sponsored item. The image URL drives loading of the cover image and the
 * visibility of its container, and fixed clip shapes go on the title, logo, width-limited frame
 * and cover on a full refresh. setImageUrl sets bit 0x2 and invalidateAll sets bit 0x8.
 * executeBindings takes and clears the flags under the object's lock, then uses mask 0xa for the
 * image work and 0x8 alone for the clip shapes.
 */
package com.braritro.market.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.anythink.nativead.api.ATNativeView;
import com.braritro.market.R;
import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.model.Feed;
import com.braritro.market.widget.view.CoolEllipsizeTextView;
import com.braritro.market.widget.view.DividerLineView;
import com.braritro.market.widget.view.MaxWidthFrameLayout;
import com.braritro.market.widget.view.ScalingImageView;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

public class ItemSponsorSelfDrawNewsBindingImpl extends ItemSponsorSelfDrawNewsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 6 to 18 are id-only views. Slots 0 to 5 are the tagged views used in binding, 19
        // slots in all.
        sViewsWithIds.put(R.id.overlay_layout, 6);
        sViewsWithIds.put(R.id.spacer_end, 7);
        sViewsWithIds.put(R.id.native_view, 8);
        sViewsWithIds.put(R.id.bottom_end_layout, 9);
        sViewsWithIds.put(R.id.divider_line, 10);
        sViewsWithIds.put(R.id.title_text, 11);
        sViewsWithIds.put(R.id.action_container2, 12);
        sViewsWithIds.put(R.id.first_image, 13);
        sViewsWithIds.put(R.id.second_image, 14);
        sViewsWithIds.put(R.id.third_image, 15);
        sViewsWithIds.put(R.id.ad_container, 16);
        sViewsWithIds.put(R.id.count_text5, 17);
        sViewsWithIds.put(R.id.image_view, 18);
    }

    public ItemSponsorSelfDrawNewsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ItemSponsorSelfDrawNewsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[5]
            , (ImageView) bindings[18]
            , (LinearLayout) bindings[12]
            , (ScalingImageView) bindings[13]
            , (ScalingImageView) bindings[14]
            , (ScalingImageView) bindings[15]
            , (ImageView) bindings[4]
            , (MaxWidthFrameLayout) bindings[3]
            , (CoolapkCardView) bindings[0]
            , (DividerLineView) bindings[10]
            , (ImageView) bindings[2]
            , (CardView) bindings[1]
            , (RelativeLayout) bindings[9]
            , (TextView) bindings[17]
            , (CoolEllipsizeTextView) bindings[11]
            , (ATNativeView) bindings[8]
            , (FrameLayout) bindings[16]
            , (FrameLayout) bindings[6]
            , (Space) bindings[7]
            );
        this.mTitleText.setTag(null);
        this.mLogoImage.setTag(null);
        this.mMaxWidthLayout.setTag(null);
        this.mCardView.setTag(null);
        this.mCoverImage.setTag(null);
        // The other views' tags are cleared, but this one's binding marker is replaced with the
        // fixed string image_container.
        this.mImageContainer.setTag("image_container");
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 207, 164 and 50 select the feed, the image URL and the click listener. The casts are
        // unchecked, so a value of the wrong type throws ClassCastException.
        if (207 == variableId) {
            setFeed((Feed) variable);
        }
        else if (164 == variableId) {
            setImageUrl((String) variable);
        }
        else if (50 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setImageUrl(@Nullable String ImageUrl) {
        this.mImageUrl = ImageUrl;
        synchronized(this) {
            // Bit 0x2 is the URL bit that executeBindings tests through mask 0xa.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(164);
        super.requestRebind();
    }
    /**
     * Only stores the listener; it sets no bit, so a new listener alone causes no rebind.
     */
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
    }
    public void setFeed(@Nullable Feed Feed) {
        this.mFeed = Feed;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // 8 and 0 are View.GONE and View.VISIBLE. Starting at GONE means a null or empty URL
        // leaves the container hidden.
        int imageContainerVisibility = 8;
        // The same constant on every pass, passed to three setClipShape calls.
        Integer backgroundType = 8;
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String imageUrl = mImageUrl;

        // Runs when bit 0x2 or 0x8 is set. TextUtils.isEmpty treats null and empty alike. For
        // example, setImageUrl("a") sets 0x2, the URL is not empty, and visibility becomes 0;
        // setImageUrl(null) leaves it at 8.
        if ((dirtyFlags & 0xaL) != 0) {
                // read imageUrl.empty
                boolean imageUrlEmpty = TextUtils.isEmpty(imageUrl);
            if((dirtyFlags & 0xaL) != 0) {
                if(imageUrlEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // image container is hidden when there is no image url
                if (!imageUrlEmpty) {
                    imageContainerVisibility = 0;
                }
        } else {
                imageContainerVisibility = 0;
        }
        // The clip shapes depend only on constants, so a pass where only the URL changed skips
        // them.
        if ((dirtyFlags & 0x8L) != 0) {
            ViewBindingAdapter2.setClipShape(this.mTitleText, null, 2);
            ViewBindingAdapter2.setClipShape(this.mLogoImage, null, backgroundType);
            ViewBindingAdapter2.setClipShape(this.mMaxWidthLayout, null, backgroundType);
            ViewBindingAdapter2.setClipShape(this.mCoverImage, null, backgroundType);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // Loads the URL and sets the visibility together. A null or empty URL is still passed
            // to loadImage, along with the placeholder drawable.
            ImageBindingAdapter.loadImage(mBindingComponent, this.mCoverImage, imageUrl, null, R.drawable.placeholder_image, 0, null, null, null, null, null, null, null, null, null, null, null, null, null);
            this.mImageContainer.setVisibility(imageContainerVisibility);
        }
    }
    /**
     * All ones until the constructor's invalidateAll replaces it with 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
