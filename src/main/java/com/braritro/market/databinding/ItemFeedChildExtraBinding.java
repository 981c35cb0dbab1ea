/*
 * Binds a feed item's extra block. From a Feed it sets the extra title, subtitle and icon, and the
 * visibility of the layout and button; one click listener is wired to both the button and the
 * layout. setModel and setClick OR bits into mDirtyFlags and request a rebind. executeBindings
 * takes and clears those bits, recomputes model-derived values only when bit 8 or the full-refresh
 * bit 32 is set, and applies the accent tint only on a full refresh. No observables are
 * registered, so a changed Feed shows only after setModel is called again.
 */
package com.braritro.market.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.app.OnBitmapTransformListener;
import com.braritro.market.app.OnImageLoadListener;
import com.braritro.market.app.OnImageProgressListener;
import com.braritro.market.binding.ImageViewBindingAdapters;
import bindingadapter.ThemeColorBinder;
import com.braritro.market.binding.ViewBindingAdapters;
import com.braritro.market.model.Feed;
import com.braritro.market.util.FeedUtils;

public class ItemFeedChildExtraBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button extendButton;
    @NonNull
    public final ImageView extendIcon;
    @NonNull
    public final LinearLayout extendLayout;
    @NonNull
    public final TextView extendSubtitle;
    @NonNull
    public final TextView extendTitle;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final Space spaceView;
    /**
     * Bits: 4 click listener, 8 model, 32 full refresh. Masks 36 and 40 include 32, so
     * invalidateAll redraws everything.
     */
    private long mDirtyFlags;
    @Nullable
    private OnBitmapTransformListener mTransformer;
    @Nullable
    private String mGifImage;
    @Nullable
    private android.view.View.OnClickListener mClick;
    @Nullable
    private Feed mModel;
    @Nullable
    private String mSingleImg;

    public ItemFeedChildExtraBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots, so onFieldChange never has anything to handle.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Seven views: tagged views at indices 0 to 5, and the space view, known by id through
        // sViewsWithIds, at 6.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.extendButton = (Button) bindings[5];
        this.extendButton.setTag(null);
        this.extendIcon = (ImageView) bindings[2];
        this.extendIcon.setTag(null);
        this.extendLayout = (LinearLayout) bindings[1];
        this.extendLayout.setTag(null);
        this.extendSubtitle = (TextView) bindings[4];
        this.extendSubtitle.setTag(null);
        this.extendTitle = (TextView) bindings[3];
        this.extendTitle.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.spaceView = (Space) bindings[6];
        this.setRootTag(root);
        // Sets bit 32 so the first pass tints the button and fills every view.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 32L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Dispatches by variable id to the typed setter; unknown ids return false and change nothing.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (208 == variableId) {
            this.setTransformer((OnBitmapTransformListener) variable);
        } else if (93 == variableId) {
            this.setGifImage((String) variable);
        } else if (38 == variableId) {
            this.setClick((View.OnClickListener) variable);
        } else if (143 == variableId) {
            this.setModel((Feed) variable);
        } else if (193 == variableId) {
            this.setSingleImg((String) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setTransformer(@Nullable OnBitmapTransformListener Transformer) {
        // Stores the value without setting a dirty bit or requesting a rebind.
        this.mTransformer = Transformer;
    }

    @Nullable
    public OnBitmapTransformListener getTransformer() {
        return this.mTransformer;
    }

    public void setGifImage(@Nullable String GifImage) {
        // Like setTransformer, this only stores the value; views are not refreshed by this call.
        this.mGifImage = GifImage;
    }

    @Nullable
    public String getGifImage() {
        return this.mGifImage;
    }

    public void setClick(@Nullable android.view.View.OnClickListener Click) {
        this.mClick = Click;
        synchronized (this) {
            // Bit 4 matches only mask 36, so this rebind rewires the two click listeners without
            // touching text or images.
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Nullable
    public android.view.View.OnClickListener getClick() {
        return this.mClick;
    }

    public void setModel(@Nullable Feed Model) {
        this.mModel = Model;
        synchronized (this) {
            // Bit 8 falls under mask 40, which recomputes all model-derived text, visibility and
            // the icon.
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(143);
        super.requestRebind();
    }

    @Nullable
    public Feed getModel() {
        return this.mModel;
    }

    public void setSingleImg(@Nullable String SingleImg) {
        this.mSingleImg = SingleImg;
    }

    @Nullable
    public String getSingleImg() {
        return this.mSingleImg;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so this always reports no change.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing the flags under the lock means bits set during this pass are
            // picked up by the next rebind.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        android.view.View.OnClickListener Click = this.mClick;
        Feed Model = this.mModel;
        String modelExtraTitle = null;
        boolean modelIncludedDiscoveryFeed = false;
        String modelExtraPic = null;
        String modelExtraInfo = null;
        String modelFeedType = null;
        int subtitleVisibility = 0;
        int buttonVisibility = 0;
        int extendLayoutVisibility = 0;
        int lines = 0;
        // Example: after setClick alone the flags hold 4, and 4 & 40 is 0, so this block and the
        // view writes under mask 40 are skipped.
        if ((dirtyFlags & 40L) != 0L) {
            // A null model leaves title, picture, info and type null and the discovery flag false,
            // so the button is hidden; FeedUtils still receives the null model and type.
            if (Model != null) {
                modelExtraTitle = Model.getExtraTitle();
                modelExtraPic = Model.getExtraPic();
                modelExtraInfo = Model.getExtraInfo();
                modelIncludedDiscoveryFeed = Model.isIncludedDiscoveryFeed();
                modelFeedType = Model.getFeedType();
            }

            if ((dirtyFlags & 40L) != 0L) {
                if (modelIncludedDiscoveryFeed) {
                    dirtyFlags |= 8192L;
                } else {
                    dirtyFlags |= 4096L;
                }
            }

            // The button shows (0, VISIBLE) only for feeds included in discovery; otherwise it is
            // GONE (8).
            buttonVisibility = modelIncludedDiscoveryFeed ? 0 : 8;
            // FeedUtils decides from the whole model whether the extra layout is visible or gone.
            boolean showExtraLayout = FeedUtils.showShowExtraLayout(Model);
            if ((dirtyFlags & 40L) != 0L) {
                if (showExtraLayout) {
                    dirtyFlags |= 512L;
                } else {
                    dirtyFlags |= 256L;
                }
            }

            boolean typeURL = FeedUtils.isURLType(modelFeedType);
            boolean tInfo = FeedUtils.canShowTinfo(modelFeedType);
            extendLayoutVisibility = showExtraLayout ? 0 : 8;
            if ((dirtyFlags & 40L) != 0L) {
                if (typeURL) {
                    dirtyFlags |= 128L;
                } else {
                    dirtyFlags |= 64L;
                }
            }

            if ((dirtyFlags & 40L) != 0L) {
                if (tInfo) {
                    dirtyFlags |= 2048L;
                } else {
                    dirtyFlags |= 1024L;
                }
            }

            // URL-type feeds allow a two-line title and all others one line; the subtitle shows
            // only when FeedUtils.canShowTinfo accepts the type.
            lines = typeURL ? 2 : 1;
            subtitleVisibility = tInfo ? 0 : 8;
        }

        if ((dirtyFlags & 32L) != 0L) {
            // The tint comes from the theme attribute named colorAccent and runs only on a full
            // refresh, since no setter sets bit 32.
            ThemeColorBinder.setBackgroundTint(this.extendButton, "colorAccent");
        }

        if ((dirtyFlags & 40L) != 0L) {
            this.extendButton.setVisibility(buttonVisibility);
            // The icon is loaded from the extra picture URI, with the placeholder drawable as
            // fallback.
            ImageViewBindingAdapters.setImageUriWithContext(this.mBindingComponent, this.extendIcon, modelExtraPic, (Drawable) null, R.drawable.ic_image_placeholder_64dp, 0, (Boolean) null, (Boolean) null, (Boolean) null, (Boolean) null, (Boolean) null, (String) null, (OnImageLoadListener) null, (OnBitmapTransformListener) null, (OnImageProgressListener) null, (Boolean) null, (Boolean) null, (Boolean) null, (View.OnClickListener) null);
            this.extendLayout.setVisibility(extendLayoutVisibility);
            TextViewBindingAdapter.setText(this.extendSubtitle, modelExtraInfo);
            this.extendSubtitle.setVisibility(subtitleVisibility);
            this.extendTitle.setMaxLines(lines);
            TextViewBindingAdapter.setText(this.extendTitle, modelExtraTitle);
        }

        if ((dirtyFlags & 36L) != 0L) {
            // The button and the whole layout share one listener, so a tap on either reaches the
            // same handler.
            ViewBindingAdapters.clickListener(this.extendButton, Click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.extendLayout, Click, (Boolean) null);
        }

    }

    @NonNull
    public static ItemFeedChildExtraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFeedChildExtraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil creates the binding for this layout and applies root and attachToRoot.
        return (ItemFeedChildExtraBinding) DataBindingUtil.inflate(inflater, R.layout.item_feed_child_extra, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemFeedChildExtraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFeedChildExtraBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks the root tag through bind.
        return bind(inflater.inflate(R.layout.item_feed_child_extra, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static ItemFeedChildExtraBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFeedChildExtraBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; a view from any other layout throws
        // RuntimeException.
        if (!"layout/item_feed_child_extra_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ItemFeedChildExtraBinding(bindingComponent, view);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        // The space view has an id but no binding, so it takes index 6, after the six bound views.
        sViewsWithIds.put(R.id.space_view, 6);
    }
}
