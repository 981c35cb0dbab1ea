/*
 * Declares the typed view references for a self-drawn sponsored feed item layout. These include a
 * native ad view, a no-ad view with a progress bar and icon, three square images, a video
 * container and an included child binding for the action row. The protected constructor receives
 * every view already located by a subclass and stores each one in a public final field, so each
 * field is set once and never reassigned. mClickListener is a bindable slot that subclasses fill
 * through their setter; nothing in this class reads it.
 */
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

abstract public class ItemSponsorSelfDrawBinding extends ViewDataBinding {
  @NonNull
  public final FakeFeedActionView feedActionView;

  @NonNull
  public final LinearLayout imageGroupView;

  @NonNull
  public final SquareImageView imageView1;

  @NonNull
  public final ImageView appIconView;

  @NonNull
  public final LinearLayout itemView;

  @NonNull
  public final TextView titleView;

  /**
   * Holds the no-ad layout; the subclass gives it a clip shape during binding.
   */
  @NonNull
  public final LinearLayout noAdView;

  /**
   * Typed as the ad library's native view class, so casting the mapped slot fails if the layout
   * holds a different view type.
   */
  @NonNull
  public final ATNativeView nativeAdView;

  @NonNull
  public final TextView adInfoView;

  @NonNull
  public final RelativeLayout headerView;

  @NonNull
  public final Space videoPlayerSpaceView;

  @NonNull
  public final LinearLayout relativeLayout;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView adHintView;

  @NonNull
  public final ProgressBar noAdLoadingView;

  @NonNull
  public final SquareImageView imageView2;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final ImageView noAdIconView;

  @NonNull
  public final ImageView closeView;

  @NonNull
  public final ImageView contentImageView;

  @NonNull
  public final SquareImageView imageView3;

  @NonNull
  public final CoolapkCardView cardView;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final TextView timeView;

  /**
   * An included layout's binding rather than a view. The subclass registers it as contained and
   * forwards invalidation, lifecycle owner and execution to it.
   */
  @NonNull
  public final ItemRelativeChildBinding actionLayout;

  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * Parameter names do not match the fields they feed. For example, mBottomEndLayout is stored in
   * itemView and mLogoImage in contentImageView. The subclass's super call must therefore follow
   * this parameter order, not the field names.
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
    // _localFieldCount sizes the base class's table of observed objects; the subclass passes 1 for
    // the included action layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.feedActionView = mActionView;
    this.imageGroupView = mActionContainer;
    this.imageView1 = mFirstImage;
    this.appIconView = mAvatarImage;
    this.itemView = mBottomEndLayout;
    this.titleView = mTitleText;
    this.noAdView = mBottomLayout;
    this.nativeAdView = mNativeView;
    this.adInfoView = mSubtitleText;
    this.headerView = mHeaderLayout;
    this.videoPlayerSpaceView = mSpacer;
    this.relativeLayout = mFooterLayout;
    this.descriptionView = mCountText;
    this.adHintView = mLabelText;
    this.noAdLoadingView = mProgressBar;
    this.imageView2 = mSecondImage;
    this.contentView = mImageContainer;
    this.videoContainer = mOverlayLayout;
    this.noAdIconView = mIconImage;
    this.closeView = mPlayIcon;
    this.contentImageView = mLogoImage;
    this.imageView3 = mThirdImage;
    this.cardView = mCardView;
    this.contentContainer = mConstraintLayout;
    this.timeView = mBadgeText;
    this.actionLayout = mChildBinding;
  }
}
