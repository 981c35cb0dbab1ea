/*
 * Abstract base of an app node's community header. Its constructor takes 21 views already found by
 * a subclass and stores each one. introduceView, expandView, expandButton and logoView are not
 * separate views: they are second names for mAppTags, mExpandLayout (used twice) and mAppImage.
 * setViewModel and setClickListener are left to the subclass. setListener forwards to
 * setClickListener, and getListener reads mClickListener.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.view.node.app.AppNodeViewModel;
import com.braritro.market.widget.ActionButton;
import com.braritro.market.widget.LinerAdapterLayout;
import com.braritro.market.widget.view.CoolEllipsizeTextView;
import com.braritro.market.widget.view.IndicatorView;
import com.braritro.market.widget.view.MaxWidthFrameLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;

import itemaction.ItemActionModel;

/** Base binding of an app node's community header: the cover, the app, its follow and introduce. */
public abstract class AppNodeCommunityHeaderBinding extends ViewDataBinding {
  @NonNull public final FrameLayout coverViewContainer;
  @NonNull public final View backgroundPlaceholderView;
  @NonNull public final LinearLayout backgroundContainer;
  @NonNull public final View backgroundTopView;
  @NonNull public final View backgroundBottomView;
  @NonNull public final MaxWidthFrameLayout coverShadowView;
  @NonNull public final ActionButton mActionButton;
  @NonNull public final TextView mAppCommunityMember;
  @NonNull public final LinearLayout mCommunityMemberLayout;
  @NonNull public final LinearLayout linearView;
  @NonNull public final Banner imageViewPager;
  @NonNull public final IndicatorView indicatorView;
  @NonNull public final LinearLayout rootView;
  @NonNull public final CoolEllipsizeTextView mAppTags;
  @NonNull public final LinearLayout mExpandLayout;
  @NonNull public final LinearLayout maskView;
  @NonNull public final LinerAdapterLayout mAdapterLayout;
  @NonNull public final RoundedImageView mAppImage;
  @NonNull public final View bottomDivider;
  @NonNull public final TextView mReviewerLayout;
  @NonNull public final Space tripleAvatarSpaceHolder;

  /** The names the header's view part reads: the introduce text, its expand row, the logo. */
  @NonNull public final CoolEllipsizeTextView introduceView;
  @NonNull public final LinearLayout expandView;
  @NonNull public final LinearLayout expandButton;
  @NonNull public final RoundedImageView logoView;

  /**
   * Nothing here assigns it, so getViewModel returns null until a subclass sets it.
   */
  @Bindable
  protected AppNodeViewModel mViewModel;
  protected ItemActionModel mStyleConfig;
  /**
   * getListener returns this field, so it reflects a listener only if the subclass's
   * setClickListener writes here.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  protected AppNodeCommunityHeaderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FrameLayout coverViewContainer, View backgroundPlaceholderView, LinearLayout backgroundContainer,
      View backgroundTopView, View backgroundBottomView, MaxWidthFrameLayout coverShadowView,
      ActionButton mActionButton, TextView mAppCommunityMember, LinearLayout mCommunityMemberLayout,
      LinearLayout linearView, Banner imageViewPager, IndicatorView indicatorView, LinearLayout rootView,
      CoolEllipsizeTextView mAppTags, LinearLayout mExpandLayout, LinearLayout maskView,
      LinerAdapterLayout mAdapterLayout, RoundedImageView mAppImage, View bottomDivider,
      TextView mReviewerLayout, Space tripleAvatarSpaceHolder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverViewContainer = coverViewContainer;
    this.backgroundPlaceholderView = backgroundPlaceholderView;
    this.backgroundContainer = backgroundContainer;
    this.backgroundTopView = backgroundTopView;
    this.backgroundBottomView = backgroundBottomView;
    this.coverShadowView = coverShadowView;
    this.mActionButton = mActionButton;
    this.mAppCommunityMember = mAppCommunityMember;
    this.mCommunityMemberLayout = mCommunityMemberLayout;
    this.linearView = linearView;
    this.imageViewPager = imageViewPager;
    this.indicatorView = indicatorView;
    this.rootView = rootView;
    this.mAppTags = mAppTags;
    this.mExpandLayout = mExpandLayout;
    this.maskView = maskView;
    this.mAdapterLayout = mAdapterLayout;
    this.mAppImage = mAppImage;
    this.bottomDivider = bottomDivider;
    this.mReviewerLayout = mReviewerLayout;
    this.tripleAvatarSpaceHolder = tripleAvatarSpaceHolder;
    // Same object as mAppTags, so changes through either name affect one view.
    this.introduceView = mAppTags;
    // expandView and expandButton both refer to mExpandLayout. A listener or visibility set
    // through one name applies to the other as well.
    this.expandView = mExpandLayout;
    this.expandButton = mExpandLayout;
    // Same object as mAppImage.
    this.logoView = mAppImage;
  }

  /**
   * The subclass decides how the model is stored and what it invalidates.
   */
  public abstract void setViewModel(@Nullable AppNodeViewModel viewModel);

  @Nullable
  public AppNodeViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  /** The header's click listener, under the name its view part sets it by. */
  public void setListener(@Nullable View.OnClickListener listener) {
    // Just forwards to setClickListener, so both names reach the same subclass logic.
    setClickListener(listener);
  }

  @Nullable
  public View.OnClickListener getListener() {
    // Reads mClickListener directly, so the value returned depends on the subclass storing the
    // listener there.
    return mClickListener;
  }
}
