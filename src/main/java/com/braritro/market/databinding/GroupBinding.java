/*
 * Binds the group layout: a linear root holding a tab strip, a tab container, a divider and a view
 * pager that reports scroll state. The layout declares no variables, so the only binding work is
 * tinting the tab indicator from the "colorAccent" theme attribute name. Creation follows a fixed
 * order. The constructor maps the views, and invalidateAll raises the single dirty bit and
 * requests a rebind. A later executeBindings call reads and clears that bit under the lock and
 * applies the color. The static inflate and bind methods all end in the constructor, after bind
 * checks the root tag.
 */
package com.braritro.market.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.braritro.market.R;
import bindingadapter.ThemeColorBinder;
import com.braritro.market.widget.slidr.ScrollStateViewPager;

public class GroupBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for views that are found by id; the root (slot
     * 0) and the tabs (slot 1) are found by their tags instead.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final View divider;
    @NonNull
    public final FrameLayout tabContainer;
    @NonNull
    public final TabLayout tabs;
    @NonNull
    public final ScrollStateViewPager viewPager;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Starts with all bits set, so a pass before invalidateAll still applies everything; bit 1 is
     * the only flag this layout uses.
     */
    private long mDirtyFlags = -1L;

    public GroupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills a 5-slot array in which each view sits at the index given in the static block, for
        // example slot 4 for the view pager.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.divider = (View) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the tag that let mapBindings find this view, now that the field holds it.
        this.mboundView0.setTag((Object) null);
        this.tabContainer = (FrameLayout) bindings[2];
        this.tabs = (TabLayout) bindings[1];
        this.tabs.setTag((Object) null);
        this.viewPager = (ScrollStateViewPager) bindings[4];
        this.setRootTag(root);
        // Schedules the first binding pass so the indicator color is applied once the view is
        // attached.
        this.invalidateAll();
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tab_container, 2);
        sViewsWithIds.put(R.id.divider, 3);
        sViewsWithIds.put(R.id.view_pager, 4);
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean rebindVal = false;

        return rebindVal;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing the flags inside the lock means a rebind requested during this
            // pass sets fresh bits instead of being wiped out.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        if ((1L & dirtyFlags) != 0L) {
            // The argument is a constant string, so this runs only on a full invalidation and
            // never because of a data change.
            ThemeColorBinder.setTabIndicatorColor(this.tabs, "colorAccent");
        }

    }

    @NonNull
    public static GroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds only because DataBindingUtil maps R.layout.group to this binding class.
        return (GroupBinding) DataBindingUtil.inflate(inflater, R.layout.group, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static GroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so no parent layout params apply, and then binds through the
        // tag check below.
        return bind(inflater.inflate(R.layout.group, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static GroupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GroupBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view not inflated from this layout, including one with a null tag, fails the equals
        // check and throws.
        if (!"layout/group_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new GroupBinding(bindingComponent, view);
        }
    }
}
