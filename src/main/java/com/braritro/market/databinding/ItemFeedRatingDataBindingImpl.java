/*
 * Binds a rating summary row to a FeedTarget. The target's title fills titleText, its recommend
 * logo string is loaded into logoImage, and a click listener is attached to containerLayout. The
 * setters set bit 0x1 (target) or 0x2 (listener), and invalidateAll sets 0x4. executeBindings
 * copies those bits and applies only the blocks whose masks overlap the copy. A null target leaves
 * both strings null, and null is then passed to both the text setter and the image loader.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.braritro.market.R;
import com.braritro.market.model.FeedTarget;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

public class ItemFeedRatingDataBindingImpl extends ItemFeedRatingDataBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		// The root, logo and title (slots 0 to 2) are found by binding tags. The five ids here
		// fill slots 3 to 7, which the binding exposes but never updates.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.subtitle_text3, 3);
		sViewsWithIds.put(R.id.rating_count_text, 4);
		sViewsWithIds.put(R.id.rating_star_layout, 5);
		sViewsWithIds.put(R.id.rating_score_text, 6);
		sViewsWithIds.put(R.id.rating_chart_view, 7);
	}

	// bit set of the bindings still waiting to be executed
	private long mDirtyFlags = -1L;

	public ItemFeedRatingDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
	}

	private ItemFeedRatingDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Local field count 0 means no observed fields, so onFieldChange always returns false.
		super(bindingComponent, root, 0
				, (LinearLayout) bindings[0]
				, (ImageView) bindings[1]
				, (ComposeView) bindings[7]
				, (TextView) bindings[4]
				, (TextView) bindings[6]
				, (LinearLayout) bindings[5]
				, (TextView) bindings[3]
				, (TextView) bindings[2]
		);
		this.containerLayout.setTag(null);
		this.logoImage.setTag(null);
		this.titleText.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x4L;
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
		// Ids other than the two handled here return false.
		if (207 == variableId) {
			setFeedTarget((FeedTarget) variable);
		} else if (50 == variableId) {
			setClickListener((View.OnClickListener) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setFeedTarget(@Nullable FeedTarget FeedTarget) {
		this.feedTarget = FeedTarget;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(207);
		super.requestRebind();
	}

	@Override
	public void setClickListener(@Nullable View.OnClickListener ClickListener) {
		this.clickListener = ClickListener;
		synchronized (this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(50);
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		FeedTarget feedTarget = this.feedTarget;
		View.OnClickListener clickListener = this.clickListener;
		// Both strings default to null, so they stay null when the target is null or the 0x5 block
		// is skipped. They are only read under the same mask.
		java.lang.String titleTextTitle = null;
		java.lang.String recommendLogoTitle = null;
		// The same fixed value is passed to both setClipShape calls below.
		java.lang.Integer recommendLogoTitleViewGONE = 8;

		// 0x5 is the target (0x1) or invalidation (0x4). Example: after setClickListener alone the
		// flags are 0x2. Only the listener block runs (0x2 & 0x6 != 0), and the title and logo are
		// left alone.
		if ((dirtyFlags & 0x5L) != 0) {
			if (feedTarget != null) {
				// read feedTarget.title
				titleTextTitle = feedTarget.getTitle();
				// read feedTarget.recommendLogo
				recommendLogoTitle = feedTarget.getRecommendLogo();
			}
		}
		if ((dirtyFlags & 0x6L) != 0) {
			ViewBindingAdapter2.setOnClickListener(this.containerLayout, clickListener, null);
		}
		if ((dirtyFlags & 0x4L) != 0) {
			// These arguments depend on no variable, so this block runs only on a full
			// invalidation.
			ViewBindingAdapter2.setClipShape(this.containerLayout, null, recommendLogoTitleViewGONE);
			ViewBindingAdapter2.setClipShape(this.logoImage, null, recommendLogoTitleViewGONE);
		}
		if ((dirtyFlags & 0x5L) != 0) {
			// The logo is loaded with ic_logo_app_placeholder as the placeholder, and the trailing
			// nulls leave the adapter's other options unset.
			ImageBindingAdapter.loadImage(this.mBindingComponent, this.logoImage, recommendLogoTitle, null, R.drawable.ic_logo_app_placeholder, 0, null, null, null, null, null, null, null, null, null, null, null, null, null);
			TextViewBindingAdapter.setText(this.titleText, titleTextTitle);
		}
	}
}
