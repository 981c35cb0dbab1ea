/*
 * Holds the views of the feed-article part layout: a root LinearLayout, plus a Space and a
 * TextView found by id. It accepts model, click, GIF-image, single-image and transformer
 * variables, but each setter only stores its value and no field is observed. executeBindings reads
 * and clears the dirty flags without writing any view, so the stored variables never reach the
 * layout.
 */
package com.braritro.market.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.R;

public class ItemFeedArticlePartBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The Space and the TextView are found by id into slots 1 and 2; only the root, slot 0, is
        // a tagged view.
        sViewsWithIds.put(R.id.space_view, 1);
        sViewsWithIds.put(R.id.text_view, 2);
    }

    /**
     * -1 marks all bits until invalidateAll sets 0x20, the only bit ever stored. No setter sets a
     * bit, so hasPendingBindings stays true only until the first pass clears it.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private com.braritro.market.model.Feed mModel;
    @Nullable
    private android.view.View.OnClickListener mClick;
    @Nullable
    private String mGifImage;
    @Nullable
    private String mSingleImg;
    @Nullable
    private com.braritro.market.app.OnBitmapTransformListener mTransformer;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.Space spaceView;
    @NonNull
    public final android.widget.TextView textView;

    public ItemFeedArticlePartBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // init mBindingComponent
        super(bindingComponent, root, 0);
        // Three slots: the root and the two views found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the root's tag is cleared; the two views found by id keep theirs.
        this.mboundView0.setTag(null);
        this.spaceView = (android.widget.Space) bindings[1];
        this.textView = (android.widget.TextView) bindings[2];
        setRootTag(root);
        // Schedules one pass, whose only effect is to clear the flags.
        invalidateAll();
    }

    @NonNull
    public static ItemFeedArticlePartBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFeedArticlePartBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        return (ItemFeedArticlePartBinding) DataBindingUtil.<ItemFeedArticlePartBinding>inflate(inflater, R.layout.item_feed_article_part, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemFeedArticlePartBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFeedArticlePartBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_feed_article_part, null, false), bindingComponent);
    }

    @NonNull
    public static ItemFeedArticlePartBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFeedArticlePartBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // check tag
        if (!"layout/item_feed_article_part_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemFeedArticlePartBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is the full-rebind bit; with nothing bound to the views it only makes one pass
            // run.
            mDirtyFlags = 0x20L;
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
        // Ids 235, 107, 41, 161 and 217 are accepted and stored. Any other id returns false so the
        // caller can tell, and a value of the wrong type fails in the cast.
        switch (variableId) {
            case 235 :
                setTransformer((com.braritro.market.app.OnBitmapTransformListener) variable);
                return true;
            case 107 :
                setGifImage((String) variable);
                return true;
            case 41 :
                setClick((android.view.View.OnClickListener) variable);
                return true;
            case 161 :
                setModel((com.braritro.market.model.Feed) variable);
                return true;
            case 217 :
                setSingleImg((String) variable);
                return true;
        }
        return false;
    }

    /**
     * Plain store with no dirty bit and no rebind request; the setters below work the same way.
     */
    public void setTransformer(@Nullable final com.braritro.market.app.OnBitmapTransformListener Transformer) {
        this.mTransformer = Transformer;
    }

    @Nullable
    public com.braritro.market.app.OnBitmapTransformListener getTransformer() {
        return mTransformer;
    }

    public void setGifImage(@Nullable final String GifImage) {
        this.mGifImage = GifImage;
    }

    @Nullable
    public String getGifImage() {
        return mGifImage;
    }

    public void setClick(@Nullable final android.view.View.OnClickListener Click) {
        this.mClick = Click;
    }

    @Nullable
    public android.view.View.OnClickListener getClick() {
        return mClick;
    }

    public void setModel(@Nullable final com.braritro.market.model.Feed Model) {
        this.mModel = Model;
    }

    @Nullable
    public com.braritro.market.model.Feed getModel() {
        return mModel;
    }

    public void setSingleImg(@Nullable final String SingleImg) {
        this.mSingleImg = SingleImg;
    }

    @Nullable
    public String getSingleImg() {
        return mSingleImg;
    }

    @Override
    protected boolean onFieldChange(final int mLocalFieldId, final Object object, final int fieldId) {
        // No field is registered (the constructor passes a slot count of 0), so no change can
        // arrive here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags is all this pass does; no view is written, so setting
            // any variable leaves the layout as inflated.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
