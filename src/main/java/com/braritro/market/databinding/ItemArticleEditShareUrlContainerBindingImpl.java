/*
 * Concrete binding for the share link container that maps the frame, spacer and image from the
 * layout and accepts a click handler, a view holder and a URL text. The setters only store their
 * values and mark nothing dirty, so they schedule no rebind. executeBindings does no view work
 * beyond clearing the flags.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;
import com.braritro.market.viewholder.ArticleCardViewHolder;

public class ItemArticleEditShareUrlContainerBindingImpl extends ItemArticleEditShareUrlContainerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.spacer, 1);
        // The spacer and image are located by id into slots 1 and 2. The frame at slot 0 is the
        // only tagged view, which is why it alone has its tag cleared.
        sViewsWithIds.put(R.id.image_view, 2);
    }

    public ItemArticleEditShareUrlContainerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemArticleEditShareUrlContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (FrameLayout) bindings[0]
            , (Space) bindings[1]
            );
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only this bit is ever set, so hasPendingBindings is true just until the first
                // pass clears it.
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
        // Ids 50, 207 and 283 select the click handler, view holder and URL text; other ids return
        // false.
        if (50 == variableId) {
            setClickHandler((View.OnClickListener) variable);
        }
        else if (207 == variableId) {
            setViewHolder((ArticleCardViewHolder) variable);
        }
        else if (283 == variableId) {
            setUrlText((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickHandler(@Nullable View.OnClickListener ClickHandler) {
        // Storing the handler attaches it to no view, because nothing in this binding reads
        // clickHandler.
        this.clickHandler = ClickHandler;
    }
    public void setViewHolder(@Nullable ArticleCardViewHolder ViewHolder) {
        this.viewHolder = ViewHolder;
    }
    public void setUrlText(@Nullable String UrlText) {
        this.urlText = UrlText;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
