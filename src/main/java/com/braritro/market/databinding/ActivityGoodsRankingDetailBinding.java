/*
 * Unlike the other bindings, this one extends ViewDataBinding directly and implements its hooks
 * itself. It resolves the root frame, pager, title bar and toolbar by slot. It keeps a
 * GoodsRankingHeaderState that setVariable or setUiState stores, but executeBindings is empty, so
 * no view is driven from that state. Any such updates have to come from outside the binding.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.braritro.market.R;
import com.braritro.market.view.goodsRanking.model.GoodsRankingHeaderState;
import com.braritro.market.widget.DrawSystemBarFrameLayout;
import com.braritro.market.widget.view.AlphableAppBarLayout;

/**
 * Binding of the activity_goods_ranking_detail layout: the pages of a goods ranking (detail and
 * replies) under a title bar that fades in, in a frame drawn behind the system bars. Its variable
 * uiState is the page's state; it binds no expression.
 */
public class ActivityGoodsRankingDetailBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final DrawSystemBarFrameLayout rootLayout;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final AlphableAppBarLayout titleBar;
    @NonNull
    public final Toolbar toolbar;
    @Nullable
    private GoodsRankingHeaderState mUiState;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 follow this order. The root frame takes slot 0 because it has no entry.
        sViewsWithIds.put(R.id.view_pager, 1);
        sViewsWithIds.put(R.id.title_bar, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
    }

    public ActivityGoodsRankingDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root frame at 0 and the three ids above at 1 to 3.
        Object[] bindings = mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
        this.rootLayout = (DrawSystemBarFrameLayout) bindings[0];
        // Clears the layout's tag on the root before setRootTag stores this binding.
        this.rootLayout.setTag(null);
        this.viewPager = (ViewPager) bindings[1];
        this.titleBar = (AlphableAppBarLayout) bindings[2];
        this.toolbar = (Toolbar) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public GoodsRankingHeaderState getUiState() {
        return mUiState;
    }

    /**
     * Only stores the state. It requests no rebind, and no view reads it.
     */
    public void setUiState(@Nullable GoodsRankingHeaderState uiState) {
        mUiState = uiState;
    }

    @Override
    public void invalidateAll() {
        // No dirty flags are kept; this only asks for a rebind, which runs the empty
        // executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Always reports no pending work, since nothing is ever bound.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Chooses by the value's type, not by variableId. Any id paired with a
        // GoodsRankingHeaderState sets uiState; any other value, including null, returns false and
        // changes nothing.
        if (variable instanceof GoodsRankingHeaderState) {
            setUiState((GoodsRankingHeaderState) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes are never acted on.
        return false;
    }

    /**
     * Intentionally empty: the views are only held, never written.
     */
    @Override
    protected void executeBindings() {
    }
}
