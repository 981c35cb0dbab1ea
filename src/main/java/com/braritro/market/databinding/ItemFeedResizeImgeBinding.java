/*
 * Binds a feed item layout (a frame holding an image, a GIF indicator label and a progress bar) to
 * three variables: a GIF URL, a single-image URL and a click listener. Each setter stores its
 * value, sets one dirty bit and requests a rebind. executeBindings later copies and clears those
 * bits and pushes only the affected values into the views through static binding adapters. The
 * bits are 0x1 for the GIF URL, 0x2 for the click listener, 0x4 for the single image and 0x8 for a
 * full refresh; each view update is guarded by the mask of the inputs it reads. Instances come
 * from the static inflate and bind factories.
 */
package com.braritro.market.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.app.OnBitmapTransformListener;
import com.braritro.market.app.OnImageLoadListener;
import com.braritro.market.app.OnImageProgressListener;
import com.braritro.market.binding.ImageViewBindingAdapters;
import com.braritro.market.binding.TextViewBindingAdapters;
import bindingadapter.ThemeColorBinder;
import com.braritro.market.binding.ViewBindingAdapters;
import com.braritro.market.widget.ScaleImageView;
import com.braritro.market.widget.view.ImageLoadProgressBar;

public class ItemFeedResizeImgeBinding extends androidx.databinding.ViewDataBinding  {

    /**
     * Both are null: the layout includes no other layouts and no views are looked up by id, so
     * mapBindings finds the four views by their tags alone.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    public final android.widget.TextView gifIndicator;
    @NonNull
    public final com.braritro.market.widget.ScaleImageView imageView;
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    public final com.braritro.market.widget.view.ImageLoadProgressBar progressBar;
    // variables
    @Nullable
    private String mGifImage;
    @Nullable
    private View.OnClickListener mClick;
    @Nullable
    private String mSingleImg;

    /**
     * mapBindings walks the root and returns four views indexed 0 to 3: frame, image, indicator
     * and progress bar. Each view's lookup tag is then cleared, the root tag is set, and
     * invalidateAll schedules the first full bind.
     */
    public ItemFeedResizeImgeBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.gifIndicator = (android.widget.TextView) bindings[2];
        this.gifIndicator.setTag(null);
        this.imageView = (com.braritro.market.widget.ScaleImageView) bindings[1];
        this.imageView.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar = (com.braritro.market.widget.view.ImageLoadProgressBar) bindings[3];
        this.progressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * This assigns the flags rather than ORing them, so the all-ones starting value becomes only
     * the full-refresh bit 0x8. That bit falls inside every mask in executeBindings, so each view
     * is refreshed once.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit, including one set by a setter, still waits for
     * executeBindings.
     */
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
        if (93 == variableId) {
            setGifImage((String) variable);
        }
        else if (38 == variableId) {
            setClick((View.OnClickListener) variable);
        }
        else if (193 == variableId) {
            setSingleImg((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is written before the bit is set under the lock. Because executeBindings reads the
     * bits under that same lock, a bind that sees bit 0x1 also sees the new URL.
     */
    public void setGifImage(@Nullable String GifImage) {
        this.mGifImage = GifImage;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(93);
        super.requestRebind();
    }
    @Nullable
    public String getGifImage() {
        return mGifImage;
    }
    /**
     * Bit 0x2 appears only in the full mask 0xf, so a new listener reruns the image adapter, which
     * takes it as its last argument, and leaves every other view untouched.
     */
    public void setClick(@Nullable View.OnClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    @Nullable
    public View.OnClickListener getClick() {
        return mClick;
    }
    /**
     * Bit 0x4 falls inside three masks, so a new value changes root visibility, the indicator
     * input and the image request together.
     */
    public void setSingleImg(@Nullable String SingleImg) {
        this.mSingleImg = SingleImg;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(193);
        super.requestRebind();
    }
    @Nullable
    public String getSingleImg() {
        return mSingleImg;
    }

    /**
     * The super constructor was given a count of 0 observable fields, so there is never a field
     * change to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setter that runs during the bind
        // marks a fresh bit for the next pass instead of having it wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String gifImageJavaLangObjectNullSingleImgJavaLangObjectNull = null;
        java.lang.String gifImage = mGifImage;
        android.view.View.OnClickListener click = mClick;
        java.lang.String singleImg = mSingleImg;
        int singleImgJavaLangObjectNullViewGONEViewVISIBLE = 0;
        boolean singleImgJavaLangObjectNull = false;
        java.lang.String gifImageJavaLangObjectNullJavaLangObjectNullSingleImg = null;
        java.lang.String gifImageJavaLangObjectNullSingleImgGifImage = null;
        boolean gifImageJavaLangObjectNull = false;

        // The gifImage null test is needed by both the indicator branch and the image branch, and
        // mask 0xf covers both of them.
        if ((dirtyFlags & 0xfL) != 0) {
                // is gifImage == null
                gifImageJavaLangObjectNull = gifImage == null;
                if ((dirtyFlags & 0xdL) != 0) {
                    if (gifImageJavaLangObjectNull) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if ((dirtyFlags & 0xfL) != 0) {
                        if (gifImageJavaLangObjectNull) {
                                dirtyFlags |= 0x200L;
                                    dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                                    dirtyFlags |= 0x400L;
                        }
                }
        }
        // Root visibility: a null single image sets the whole item to GONE, so it takes no layout
        // space; any non-null value shows it.
        if ((dirtyFlags & 0xcL) != 0) {
                    // is singleImg == null
                    singleImgJavaLangObjectNull = singleImg == null;
                if ((dirtyFlags & 0xcL) != 0) {
                        if (singleImgJavaLangObjectNull) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                }


                // read singleImg == null ? View.GONE : View.VISIBLE
                singleImgJavaLangObjectNullViewGONEViewVISIBLE = ((singleImgJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // The indicator receives the single image only when there is no GIF URL, and null
        // otherwise. For example, gif null with single "a.jpg" gives "a.jpg", while gif "b.gif"
        // gives null.
        if ((dirtyFlags & 0xdL) != 0) {
            // read gifImage == null ? singleImg : null
            gifImageJavaLangObjectNullSingleImgJavaLangObjectNull = ((gifImageJavaLangObjectNull) ? (singleImg) : (null));
        }
        // The image loads the GIF URL when one is present and the single image otherwise; the
        // extra string is the single image only when a GIF URL exists. For example, gif "b.gif"
        // with single "a.jpg" loads "b.gif" and passes "a.jpg", while gif null loads "a.jpg" and
        // passes null.
        if ((dirtyFlags & 0xfL) != 0) {
            // read gifImage == null ? null : singleImg
            gifImageJavaLangObjectNullJavaLangObjectNullSingleImg = ((gifImageJavaLangObjectNull) ? (null) : (singleImg));
            // read gifImage == null ? singleImg : gifImage
            gifImageJavaLangObjectNullSingleImgGifImage = ((gifImageJavaLangObjectNull) ? (singleImg) : (gifImage));
        }

        // The theme background colour depends on no variable, so it is applied only on a full
        // refresh.
        if ((dirtyFlags & 0x8L) != 0) {
            bindingadapter.ThemeColorBinder.setBackgroundColor(this.gifIndicator, "colorAccent");
        }
        if ((dirtyFlags & 0xdL) != 0) {
            com.braritro.market.binding.TextViewBindingAdapters.setGifIndicatorVisibility(this.gifIndicator, gifImageJavaLangObjectNullSingleImgJavaLangObjectNull);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Apart from the two URL strings and the click listener, every call passes the same
            // placeholder drawable and fixed arguments.
            com.braritro.market.binding.ImageViewBindingAdapters.setImageUriWithContext(mBindingComponent, this.imageView,
                    gifImageJavaLangObjectNullSingleImgGifImage, (Drawable) null,
                    com.braritro.market.R.drawable.img_app_thumbnail_placeholder_2_3, 0, (Boolean) null, (Boolean) null, (Boolean) null,
                    (Boolean) null, true, gifImageJavaLangObjectNullJavaLangObjectNullSingleImg,
                    (OnImageLoadListener) null, (OnBitmapTransformListener) null, (OnImageProgressListener) null,
                    (Boolean) null, true, (Boolean) null, click);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.mboundView0.setVisibility(singleImgJavaLangObjectNullViewGONEViewVISIBLE);
        }
        // The progress bar follows the GIF URL only; a new single image or listener leaves it
        // alone.
        if ((dirtyFlags & 0x9L) != 0) {
            com.braritro.market.binding.ViewBindingAdapters.setImageLoadProgressBar(this.progressBar, gifImage);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ItemFeedResizeImgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFeedResizeImgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates into the given parent through DataBindingUtil, which finds this binding class
        // for the layout and builds it with the given component.
        return (ItemFeedResizeImgeBinding) DataBindingUtil.inflate(inflater, R.layout.item_feed_resize_imge, root,
                attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemFeedResizeImgeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFeedResizeImgeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind, where the root's tag
        // is checked.
        return bind(inflater.inflate(R.layout.item_feed_resize_imge, null, false), bindingComponent);
    }

    @NonNull
    public static ItemFeedResizeImgeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFeedResizeImgeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root that carries this layout's tag is accepted; any other view, including one
        // with no tag, throws before a binding is built.
        if (!"layout/item_feed_resize_imge_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemFeedResizeImgeBinding(bindingComponent, view);
    }
}
