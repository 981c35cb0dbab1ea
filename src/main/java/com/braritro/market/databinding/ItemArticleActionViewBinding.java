/*
 * Binds the item_article_action_view layout to one Feed model by handing it to a FeedActionView
 * through ViewBindingAdapters.updateFeed on each rebind. setModel stores the feed, sets bit 1 and
 * requests a rebind, while invalidateAll sets bit 2. executeBindings clears the bits under the
 * object lock and runs the update when either was pending. Instances come from inflate or bind,
 * which require the root to carry this layout's tag.
 */
package com.braritro.market.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braritro.market.R;
import com.braritro.market.binding.ViewBindingAdapters;
import com.braritro.market.model.Feed;
import com.braritro.market.widget.FeedActionView;

public class ItemArticleActionViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because both views are found through their binding tags, not by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final FeedActionView feedActionView;
    @NonNull
    public final LinearLayout headerBottomLayout;
    /**
     * Bit 1 means the model changed and bit 2 means a full refresh. The value stays -1 until the
     * constructor's invalidateAll sets it to 2.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private Feed mModel;

    public ItemArticleActionViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root LinearLayout and slot 1 the action view. Both have their tags cleared
        // once they are found.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.feedActionView = (FeedActionView) bindings[1];
        this.feedActionView.setTag(null);
        this.headerBottomLayout = (LinearLayout) bindings[0];
        this.headerBottomLayout.setTag(null);
        setRootTag(root);
        // The first pass hands updateFeed whatever model is set by the time it runs, which is null
        // if setModel has not been called.
        invalidateAll();
    }

    @NonNull
    public static ItemArticleActionViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemArticleActionViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_article_action_view, null, false), bindingComponent);
    }

    @NonNull
    public static ItemArticleActionViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemArticleActionViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemArticleActionViewBinding) DataBindingUtil.inflate(inflater, R.layout.item_article_action_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemArticleActionViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemArticleActionViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/item_article_action_view_0".equals(view.getTag())) {
            return new ItemArticleActionViewBinding(bindingComponent, view);
        }
        String valueOf = String.valueOf(view.getTag());
        // A missing tag appears in the message as "null" because String.valueOf turns a null
        // reference into that word.
        throw new RuntimeException(valueOf.length() != 0 ? "view tag isn't correct on view:".concat(valueOf) : new String("view tag isn't correct on view:"));
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 161 is accepted, the same id setModel reports. Any other id returns
        // false, and a value that is not a Feed throws ClassCastException.
        if (161 != variableId) {
            return false;
        }
        setModel((Feed) variable);
        return true;
    }

    public void setModel(@Nullable Feed Model) {
        this.mModel = Model;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(161);
        super.requestRebind();
    }

    @Nullable
    public Feed getModel() {
        return this.mModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Reads and clears the pending bits in one locked step, so a setModel call during the
            // update gets its own later pass.
            this.mDirtyFlags = 0;
        }
        Feed model = this.mModel;
        // Mask 3 covers both bits, so the update runs on the first bind and after every setModel
        // call, including one that passes a null feed.
        if ((dirtyFlags & 3) != 0) {
            ViewBindingAdapters.updateFeed(this.feedActionView, model);
        }
    }
}
