/*
 * Binds the headline wrapper: a frame root that holds a floating headline frame and a separate
 * headline fragment container. The floating frame includes the item_headline_title layout, whose
 * own binding object is kept as a nested child. This layout has no variables or expressions of its
 * own. Its binding pass only forwards to the child, and invalidation and pending checks also cover
 * the child. The dirty flags record two causes: bit 2 for a full invalidation and bit 1 for a
 * change reported by the included binding.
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
import android.widget.FrameLayout;

import com.braritro.market.R;

public class HeadlineWrapBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Annotated nullable, yet the constructor always fills it from slot 2, and invalidateAll and
     * hasPendingBindings dereference it without a check.
     */
    @Nullable
    public final ItemHeadlineTitleBinding floatHeadlineTitleView;
    @NonNull
    public final FrameLayout floatHeadlineView;
    @NonNull
    public final FrameLayout headlineFragment;
    @NonNull
    private final FrameLayout mboundView0;
    private long mDirtyFlags = -1L;

    public HeadlineWrapBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The final argument reserves one observed local field, which onFieldChange handles as id
        // 0 for the included binding.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.floatHeadlineTitleView = (ItemHeadlineTitleBinding) bindings[2];
        // Links the included binding to this one as its container, so that its changes are routed
        // through this parent.
        this.setContainedBinding(this.floatHeadlineTitleView);
        this.floatHeadlineView = (FrameLayout) bindings[1];
        this.floatHeadlineView.setTag((Object) null);
        this.headlineFragment = (FrameLayout) bindings[3];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Slot 1, the floating frame, includes item_headline_title, and that layout's binding
        // object is placed in slot 2.
        sIncludes.setIncludes(1, new String[]{"item_headline_title"}, new int[]{2}, new int[]{R.layout.item_headline_title});
        sViewsWithIds = new SparseIntArray();
        // Only the fragment container is found by id (slot 3); the other views are found by tags.
        sViewsWithIds.put(R.id.headline_fragment, 3);
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets the full-invalidation bit and then invalidates the child too, so both layouts
            // rebind together.
            this.mDirtyFlags = 2L;
        }

        this.floatHeadlineTitleView.invalidateAll();
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Reports pending work when either this binding or the included one still has unapplied
        // changes.
        return this.floatHeadlineTitleView.hasPendingBindings();
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean rebindVal = false;
        // Only local field 0 is observed; the missing break falls into default, which returns the
        // result computed for case 0 anyway.
        switch (localFieldId) {
            case 0:
                rebindVal = this.onChangeFloatHeadlineTitleView((ItemHeadlineTitleBinding) object, fieldId);
            default:
                return rebindVal;
        }
    }

    private boolean onChangeFloatHeadlineTitleView(ItemHeadlineTitleBinding FloatHeadlineTitleView, int fieldId) {
        // Only field id 0, the whole-object change, marks bit 1 and asks for a rebind; any other
        // id is ignored.
        if (fieldId != 0) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // The flags are cleared but no expression here reads them; this pass exists to run the
        // included binding's pending work along with the parent's.
        executeBindingsOn(this.floatHeadlineTitleView);
    }

    @NonNull
    public static HeadlineWrapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HeadlineWrapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (HeadlineWrapBinding) DataBindingUtil.inflate(inflater, R.layout.headline_wrap, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static HeadlineWrapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HeadlineWrapBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.headline_wrap, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static HeadlineWrapBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HeadlineWrapBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other tag, including null, throws instead of building a binding over the wrong view
        // tree.
        if (!"layout/headline_wrap_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new HeadlineWrapBinding(bindingComponent, view);
        }
    }
}
