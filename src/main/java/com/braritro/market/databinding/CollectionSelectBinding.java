/*
 * Finds the views of a collection picker sheet in one pass and exposes them as final fields for
 * the screen code to wire up. The static id table tells mapBindings which slot of its result array
 * each view goes to, and the constructor casts each slot to its field type. Since nothing is
 * bound, the ViewDataBinding overrides report no pending work, accept no variable and leave
 * executeBindings empty.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.braritro.market.R;
import com.braritro.market.widget.view.SlideUpView;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * Binding of the collection_select layout: a sheet over a dimming mask with its close, create and
 * done buttons, the pages of things to pick under their tabs, and a progress while the picks are
 * sent. No variables.
 */
public class CollectionSelectBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final View mask;
    @NonNull
    public final SlideUpView bottomSheet;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final SlidingTabLayout tabLayout;
    @NonNull
    public final TextView createButton;
    @NonNull
    public final TextView actionDone;
    @NonNull
    public final ProgressBar loadingView;
    @NonNull
    public final ViewPager viewPager;

    static {
        // Ids take slots 1 through 8; slot 0 is left for the view the constructor reads back as
        // bindings[0] and clears the tag of.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mask, 1);
        sViewsWithIds.put(R.id.bottom_sheet, 2);
        sViewsWithIds.put(R.id.close_button, 3);
        sViewsWithIds.put(R.id.tab_layout, 4);
        sViewsWithIds.put(R.id.create_button, 5);
        sViewsWithIds.put(R.id.action_done, 6);
        sViewsWithIds.put(R.id.loading_view, 7);
        sViewsWithIds.put(R.id.view_pager, 8);
    }

    public CollectionSelectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size 9 must exceed the highest slot in sViewsWithIds, here 8, or mapBindings would
        // write past the end of the array.
        Object[] bindings = mapBindings(bindingComponent, root, 9, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        // Casts follow the slot numbers in the static table; if a view's type changes in the
        // layout but its cast here does not, construction fails with ClassCastException.
        this.mask = (View) bindings[1];
        this.bottomSheet = (SlideUpView) bindings[2];
        this.closeButton = (ImageView) bindings[3];
        this.tabLayout = (SlidingTabLayout) bindings[4];
        this.createButton = (TextView) bindings[5];
        this.actionDone = (TextView) bindings[6];
        this.loadingView = (ProgressBar) bindings[7];
        this.viewPager = (ViewPager) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // requestRebind schedules executeBindings, which is empty here, so the request leads to no
        // view changes.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
