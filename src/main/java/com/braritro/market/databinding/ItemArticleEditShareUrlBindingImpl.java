/*
 * Binds an ArticleShareUrl to a link row: the model's image URL goes to the image view, its URL
 * goes to the url text, and the click handler goes on the container. Each setter sets its own bit
 * in mDirtyFlags and requests a rebind. executeBindings takes and clears the bits and refreshes
 * only the views whose inputs changed. invalidateAll's bit also applies the clip shapes, which
 * depend on no variable.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.braritro.market.R;
import com.braritro.market.view.feedv8.ArticleShareUrl;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

public class ItemArticleEditShareUrlBindingImpl extends ItemArticleEditShareUrlBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // title_view is found by id into slot 3, and no binding here writes to it.
        sViewsWithIds.put(R.id.title_view, 3);
    }

    public ItemArticleEditShareUrlBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemArticleEditShareUrlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.imageView.setTag(null);
        this.container.setTag(null);
        this.urlView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits are 0x1 for the model, 0x2 for the click handler and 0x4 for a full rebind.
                // This sets only 0x4, which every mask in executeBindings includes.
                mDirtyFlags = 0x4L;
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
        // Id 207 is the model and 50 the click handler; any other id returns false, and a value of
        // the wrong type fails the cast.
        if (207 == variableId) {
            setShareUrlModel((ArticleShareUrl) variable);
        }
        else if (50 == variableId) {
            setClickHandler((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickHandler(@Nullable View.OnClickListener ClickHandler) {
        this.clickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    @Override
    public void setShareUrlModel(@Nullable ArticleShareUrl ShareUrlModel) {
        this.shareUrlModel = ShareUrlModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        Integer clickBackgroundValue = 8;
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ArticleShareUrl shareUrlModel = this.shareUrlModel;
        final View.OnClickListener clickHandler = this.clickHandler;
        // Mask 0x5 is set when the model changed or on a full rebind, and 0x6 when the handler
        // changed or on a full rebind. For example, after only setClickHandler the flags are 0x2,
        // so just the listener is re-attached and the image and URL text are left as they are.
        long shareUrlModelDirty = dirtyFlags & 0x5L;

        String shareUrlModelUrl = null;
        String shareUrlModelImageUrl = null;

        // With a null model both strings stay null, so the image is loaded with a null URL and the
        // url text is set to null.
        if (shareUrlModelDirty != 0 && shareUrlModel != null) {
                // read shareUrlModel.imageUrl
                shareUrlModelImageUrl = shareUrlModel.getImageUrl();
                // read shareUrlModel.url
                shareUrlModelUrl = shareUrlModel.getUrl();
        }
        long clickHandlerDirty = dirtyFlags & 0x6L;
        if (shareUrlModelDirty != 0) {
                ImageBindingAdapter.loadImage(this.mBindingComponent, this.imageView, shareUrlModelImageUrl, null, R.drawable.ic_image_placeholder_64dp, 0, null, null, null, null, null, null, null, null, null, null, null, null, null);
            TextViewBindingAdapter.setText(this.urlView, shareUrlModelUrl);
        }
        // The clip shapes use no variable, so they are applied only on a full rebind, and the
        // constructor's invalidateAll ensures one for the first pass.
        if ((dirtyFlags & 0x4L) != 0) {
                ViewBindingAdapter2.setClipShape(this.imageView, null, clickBackgroundValue);
                ViewBindingAdapter2.setClipShape(this.container, null, clickBackgroundValue);
        }
        if (clickHandlerDirty != 0) {
                ViewBindingAdapter2.setOnClickListener(this.container, clickHandler, null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
