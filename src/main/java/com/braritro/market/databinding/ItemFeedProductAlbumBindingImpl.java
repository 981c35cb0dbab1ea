/*
 * Binds the product album card, whose only variable is a click listener. setClickListener just
 * stores the listener, requests no rebind, and no view reads it. As a result, executeBindings has
 * nothing to apply and only clears the dirty flags. The card view is slot 0 and the ComposeView,
 * found by id, is slot 1. Any content for the ComposeView has to be set through the public field.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;
import com.braritro.market.design.CoolapkCardView;

public class ItemFeedProductAlbumBindingImpl extends ItemFeedProductAlbumBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.compose_view, 1);
	}

	// bit set of the bindings still waiting to be executed
	private long mDirtyFlags = -1L;

	public ItemFeedProductAlbumBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// A slot count of 2 covers the card at index 0 and the ComposeView at index 1.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
	}

	private ItemFeedProductAlbumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
				, (ComposeView) bindings[1]
				, (CoolapkCardView) bindings[0]
		);
		this.cardView.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x2L;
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
		boolean variableSet = true;
		// Only the click listener id is accepted, and other ids return false.
		if (50 == variableId) {
			setClickListener((View.OnClickListener) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	public void setClickListener(@Nullable View.OnClickListener ClickListener) {
		this.clickListener = ClickListener;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			// Clearing the flags makes hasPendingBindings return false after the first pass.
			mDirtyFlags = 0;
		}
	}
}
