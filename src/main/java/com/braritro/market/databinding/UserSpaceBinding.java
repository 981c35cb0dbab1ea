/*
 * Binds the user_space layout to three variables: a view model, a bitmap transformer and a click
 * listener. Final fields hold that layout's views, which a subclass constructor passes in. The
 * static inflate and bind factories route through DataBindingUtil with R.layout.user_space, use
 * the default DataBindingComponent when the caller gives none, and cast the result to this type.
 * Setters for the three variables are abstract, so a concrete subclass decides how a new value
 * reaches the views. Each getter just returns its stored field, which is null until the matching
 * setter has stored a value.
 */
package com.braritro.market.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.app.OnBitmapTransformListener;
import com.braritro.market.view.user.UserSpaceViewModel;
import com.braritro.market.widget.slidr.ScrollStateViewPager;
import com.braritro.market.widget.view.CollapsingToolbarFixLayout;

public abstract class UserSpaceBinding extends ViewDataBinding {

	@NonNull
	public final Button actionView;

	@NonNull
	public final AppBarLayout appBar;

	@NonNull
	public final CollapsingToolbarFixLayout collapsingToolbar;

	@NonNull
	public final ImageView coverView;

	@NonNull
	public final View coverViewMask;

	@NonNull
	public final View divider;

	@NonNull
	public final Button editView;

	@NonNull
	public final TextView fansView;

	@NonNull
	public final TextView followView;

	@NonNull
	public final FrameLayout headerContainer;

	@NonNull
	public final LinearLayout headerView;

	@NonNull
	public final LinearLayout infoViewContainer;

	@NonNull
	public final ProgressBar loadingView;

	@NonNull
	public final TextView locationText;

	@NonNull
	public final CoordinatorLayout mainContent;

	@NonNull
	public final TextView signatureView;

	@NonNull
	public final FrameLayout tabContainer;

	@NonNull
	public final TabLayout tabs;

	@NonNull
	public final TextView textView3;

	@NonNull
	public final TextView titleView;

	@NonNull
	public final Toolbar toolbar;

	@NonNull
	public final ImageView userAvatarView;

	@NonNull
	public final LinearLayout userBgimage;

	@NonNull
	public final TextView verifyView;

	@NonNull
	public final ScrollStateViewPager viewPager;

	/**
	 * The three bindable fields are protected so a concrete subclass's setter can write them;
	 * nothing in this class assigns them, so their getters reflect only what that subclass stores.
	 */
	@Bindable
	protected UserSpaceViewModel mViewModel;
	@Bindable
	protected OnBitmapTransformListener mTransformer;
	@Bindable
	protected android.view.View.OnClickListener mClick;

	protected UserSpaceBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Button actionView, AppBarLayout appBar, CollapsingToolbarFixLayout collapsingToolbar, ImageView coverView, View coverViewMask, View divider, Button editView, TextView fansView, TextView followView, FrameLayout headerContainer, LinearLayout headerView, LinearLayout infoViewContainer, ProgressBar loadingView, TextView locationText, CoordinatorLayout mainContent, TextView signatureView, FrameLayout tabContainer, TabLayout tabs, TextView textView3, TextView titleView, Toolbar toolbar, ImageView userAvatarView, LinearLayout userBgimage, TextView verifyView, ScrollStateViewPager viewPager) {
		super(bindingComponent, root, localFieldCount);
		this.actionView = actionView;
		this.appBar = appBar;
		this.collapsingToolbar = collapsingToolbar;
		this.coverView = coverView;
		this.coverViewMask = coverViewMask;
		this.divider = divider;
		this.editView = editView;
		this.fansView = fansView;
		this.followView = followView;
		this.headerContainer = headerContainer;
		this.headerView = headerView;
		this.infoViewContainer = infoViewContainer;
		this.loadingView = loadingView;
		this.locationText = locationText;
		this.mainContent = mainContent;
		this.signatureView = signatureView;
		this.tabContainer = tabContainer;
		this.tabs = tabs;
		this.textView3 = textView3;
		this.titleView = titleView;
		this.toolbar = toolbar;
		this.userAvatarView = userAvatarView;
		this.userBgimage = userBgimage;
		this.verifyView = verifyView;
		this.viewPager = viewPager;
	}

	/**
	 * Abstract: a subclass must both keep the value in mViewModel and refresh dependent views, or
	 * getViewModel and the screen can disagree; null is allowed.
	 */
	public abstract void setViewModel( @Nullable UserSpaceViewModel viewModel);
	@Nullable
	public UserSpaceViewModel getViewModel() {
		return mViewModel;
	}

	/**
	 * Same contract as setViewModel, for the bitmap transformer held in mTransformer.
	 */
	public abstract void setTransformer( @Nullable OnBitmapTransformListener transformer);
	@Nullable
	public OnBitmapTransformListener getTransformer() {
		return mTransformer;
	}

	/**
	 * Same contract again, for the click listener kept in mClick.
	 */
	public abstract void setClick( @Nullable android.view.View.OnClickListener click);
	@Nullable
	public android.view.View.OnClickListener getClick() {
		return mClick;
	}

	/**
	 * Convenience overload that only supplies DataBindingUtil.getDefaultComponent() as the binding
	 * component.
	 */
	@NonNull
	public static UserSpaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	public static UserSpaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
		// Every inflate overload ends at this call or the one below; the cast relies on
		// DataBindingUtil returning the binding mapped to R.layout.user_space.
		return (UserSpaceBinding)DataBindingUtil.<UserSpaceBinding>inflate(inflater, R.layout.user_space, root, attachToRoot, bindingComponent);
	}
	/**
	 * No parent is given, so the layout is inflated detached; the caller must add getRoot() to a
	 * view hierarchy itself.
	 */
	@NonNull
	public static UserSpaceBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}
	@NonNull
	public static UserSpaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
		// Passing null as root with attachToRoot false means parent layout params are not applied
		// during inflation.
		return (UserSpaceBinding)DataBindingUtil.<UserSpaceBinding>inflate(inflater, R.layout.user_space, null, false, bindingComponent);
	}
	/**
	 * For a view already inflated from user_space; uses the default binding component.
	 */
	public static UserSpaceBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}
	public static UserSpaceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
		// This resolves to the protected static bind inherited from ViewDataBinding, with the
		// layout id fixed to R.layout.user_space.
		return (UserSpaceBinding)bind(bindingComponent, view, R.layout.user_space);
	}
}
