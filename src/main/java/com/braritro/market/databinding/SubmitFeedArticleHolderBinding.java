/*
 * Wraps the submit_feed_article_holder layout in a binding object that exposes its rich editor,
 * title field, cover image and top row as typed fields. Every static inflate and bind factory ends
 * in the constructor, which maps the view tree once and calls invalidateAll so that a first
 * binding pass is queued. That pass, executeBindings, runs only while dirty bit 1 is set. It
 * pushes a fixed set of arguments to the cover image adapter, and no stored variable feeds into
 * it.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.braritro.market.R;
import com.braritro.market.app.OnBitmapTransformListener;
import com.braritro.market.app.OnImageLoadListener;
import com.braritro.market.app.OnImageProgressListener;
import com.braritro.market.binding.ImageViewBindingAdapters;
import com.braritro.market.view.richedit.RichEditor;
import com.braritro.market.widget.AspectRatioImageView;

public class SubmitFeedArticleHolderBinding extends ViewDataBinding {
    /**
     * No included sub-layouts are declared, so mapBindings receives null for them.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots in the bindings array: editor to 2, lv_top to 3 and et_title to 4.
     * Slots 0 and 1 are filled from tagged views instead.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final RichEditor editor;
    @NonNull
    public final EditText etTitle;
    @NonNull
    public final AspectRatioImageView ivCover;
    @NonNull
    public final LinearLayout lvTop;
    /**
     * Bit 1 means the cover image needs a rebind, and 0 means nothing is pending. It is read and
     * written only inside synchronized(this).
     */
    private long mDirtyFlags;
    @NonNull
    private final FrameLayout mboundView0;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.editor, 2);
        sViewsWithIds.put(R.id.lv_top, 3);
        sViewsWithIds.put(R.id.et_title, 4);
    }

    public SubmitFeedArticleHolderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Walks the tree under root into a 5-slot array. The indices cast below must match the
        // slots that sViewsWithIds and the layout tags assign.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.editor = (RichEditor) bindings[2];
        this.etTitle = (EditText) bindings[4];
        this.ivCover = (AspectRatioImageView) bindings[1];
        // The cover and the root were found by their tags, so each tag is cleared once the
        // reference is held.
        this.ivCover.setTag(null);
        this.lvTop = (LinearLayout) bindings[3];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first executeBindings pass sets up the cover.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // There is only one dirty bit, so invalidating means setting bit 1.
            this.mDirtyFlags = 1;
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

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears the flags under the lock, so a rebind requested while this pass
            // runs leaves its bit for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            DataBindingComponent dataBindingComponent = this.mBindingComponent;
            AspectRatioImageView aspectRatioImageView = this.ivCover;
            String str = null;
            // Passes a null image string, a null drawable, zero sizes and null listeners, with
            // true as the only flag set. What the adapter does with these values is decided in
            // ImageViewBindingAdapters.
            ImageViewBindingAdapters.setImageUriWithContext(dataBindingComponent, aspectRatioImageView, str, (Drawable) null, 0, 0, (Boolean) null, (Boolean) null, (Boolean) null, (Boolean) null, (Boolean) null, str, (OnImageLoadListener) null, (OnBitmapTransformListener) null, (OnImageProgressListener) null, (Boolean) null, (Boolean) null, true, (View.OnClickListener) null);
        }
    }

    public static SubmitFeedArticleHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component when the caller supplies none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static SubmitFeedArticleHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (SubmitFeedArticleHolderBinding) DataBindingUtil.inflate(inflater, R.layout.submit_feed_article_holder, root, attachToRoot, bindingComponent);
    }

    public static SubmitFeedArticleHolderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static SubmitFeedArticleHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then binds, so the caller must attach the returned root
        // itself.
        return bind(inflater.inflate(R.layout.submit_feed_article_holder, null, false), bindingComponent);
    }

    public static SubmitFeedArticleHolderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static SubmitFeedArticleHolderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag must be exactly this layout's marker string. Any other tag, null
        // included, ends in a RuntimeException naming the tag that was found.
        if ("layout/submit_feed_article_holder_0".equals(view.getTag())) {
            return new SubmitFeedArticleHolderBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super constructor was given zero observed fields, so no field change ever triggers a
        // rebind.
        return false;
    }
}
