package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.anythink.nativead.api.ATNativeView;
import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.widget.FakeFeedActionView;
import com.braritro.market.widget.SquareImageView;

/**
 * Holds the views of the self-drawn sponsor item and the binding of its included child layout.
 * Only mClickListener is bindable.
 */
abstract public class ItemSponsorSelfDrawBinding extends ViewDataBinding {
  @NonNull
  public final FakeFeedActionView mActionView;

  @NonNull
  public final LinearLayout mActionContainer;

  @NonNull
  public final SquareImageView mFirstImage;

  @NonNull
  public final ImageView mAvatarImage;

  @NonNull
  public final LinearLayout mBottomEndLayout;

  @NonNull
  public final TextView mTitleText;

  @NonNull
  public final LinearLayout mBottomLayout;

  @NonNull
  public final ATNativeView mNativeView;

  @NonNull
  public final TextView mSubtitleText;

  @NonNull
  public final RelativeLayout mHeaderLayout;

  @NonNull
  public final Space mSpacer;

  @NonNull
  public final LinearLayout mFooterLayout;

  @NonNull
  public final TextView mCountText;

  @NonNull
  public final TextView mLabelText;

  @NonNull
  public final ProgressBar mProgressBar;

  @NonNull
  public final SquareImageView mSecondImage;

  @NonNull
  public final FrameLayout mImageContainer;

  @NonNull
  public final FrameLayout mOverlayLayout;

  @NonNull
  public final ImageView mIconImage;

  @NonNull
  public final ImageView mPlayIcon;

  @NonNull
  public final ImageView mLogoImage;

  @NonNull
  public final SquareImageView mThirdImage;

  @NonNull
  public final CoolapkCardView mCardView;

  @NonNull
  public final ConstraintLayout mConstraintLayout;

  @NonNull
  public final TextView mBadgeText;

  /**
   * This is a nested binding, not a view. The outer binding forwards invalidation, lifecycle owner
   * and each pass to it.
   */
  @NonNull
  public final ItemRelativeChildBinding mChildBinding;

  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * Parameters are positional and in a different order from the fields. The implementation passes
   * binding slots in exactly this order. Swapping two parameters of the same type, such as the
   * three SquareImageViews, silently binds the wrong views. Swapping different types fails with a
   * ClassCastException.
   */
  protected ItemSponsorSelfDrawBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView mTitleText, TextView mSubtitleText, TextView mLabelText, ImageView mPlayIcon,
      LinearLayout mActionContainer, ConstraintLayout mConstraintLayout, SquareImageView mFirstImage,
      SquareImageView mSecondImage, SquareImageView mThirdImage, ImageView mLogoImage,
      FrameLayout mImageContainer, CoolapkCardView mCardView, TextView mCountText,
      FakeFeedActionView mActionView, RelativeLayout mHeaderLayout, LinearLayout mBottomEndLayout,
      ImageView mIconImage, ProgressBar mProgressBar, LinearLayout mBottomLayout,
      LinearLayout mFooterLayout, ItemRelativeChildBinding mChildBinding, ATNativeView mNativeView,
      ImageView mAvatarImage, TextView mBadgeText, FrameLayout mOverlayLayout, Space mSpacer) {
    // _localFieldCount tells the base class how many observed fields exist. The implementation
    // passes 1, for the child binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.mActionView = mActionView;
    this.mActionContainer = mActionContainer;
    this.mFirstImage = mFirstImage;
    this.mAvatarImage = mAvatarImage;
    this.mBottomEndLayout = mBottomEndLayout;
    this.mTitleText = mTitleText;
    this.mBottomLayout = mBottomLayout;
    this.mNativeView = mNativeView;
    this.mSubtitleText = mSubtitleText;
    this.mHeaderLayout = mHeaderLayout;
    this.mSpacer = mSpacer;
    this.mFooterLayout = mFooterLayout;
    this.mCountText = mCountText;
    this.mLabelText = mLabelText;
    this.mProgressBar = mProgressBar;
    this.mSecondImage = mSecondImage;
    this.mImageContainer = mImageContainer;
    this.mOverlayLayout = mOverlayLayout;
    this.mIconImage = mIconImage;
    this.mPlayIcon = mPlayIcon;
    this.mLogoImage = mLogoImage;
    this.mThirdImage = mThirdImage;
    this.mCardView = mCardView;
    this.mConstraintLayout = mConstraintLayout;
    this.mBadgeText = mBadgeText;
    this.mChildBinding = mChildBinding;
  }
}
