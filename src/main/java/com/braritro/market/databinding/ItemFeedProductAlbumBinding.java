/*
 * Declares the product album card binding: a card view holding a ComposeView, plus a bindable
 * click listener that the implementing subclass stores.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.design.CoolapkCardView;

public abstract class ItemFeedProductAlbumBinding extends ViewDataBinding {

	@Bindable
	protected View.OnClickListener clickListener;
	@NonNull
	public final CoolapkCardView cardView;
	@NonNull
	public final ComposeView composeView;

	/**
	 * Parameters come in composeView, cardView order, the opposite of the field declarations.
	 */
	protected ItemFeedProductAlbumBinding(Object _bindingComponent, View _root, int _localFieldCount
			, ComposeView composeView
			, CoolapkCardView cardView
	) {
		super(_bindingComponent, _root, _localFieldCount);
		this.composeView = composeView;
		this.cardView = cardView;
	}
}
