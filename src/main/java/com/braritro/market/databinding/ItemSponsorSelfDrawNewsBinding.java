/*
 * Declares the view references and bindable variables for a news-style sponsored item. The views
 * include a title, an ellipsizing description, a cover image inside an image container, three
 * scaling images, a logo, a native ad view and an ad container. The protected constructor stores
 * each located view once in a public final field, and subclass setters fill the three bindable
 * variables. Only setImageUrl is declared abstract here, so a caller holding this base type
 * reaches the feed and click listener only through setVariable.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.anythink.nativead.api.ATNativeView;
import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.model.Feed;
import com.braritro.market.widget.view.CoolEllipsizeTextView;
import com.braritro.market.widget.view.DividerLineView;
import com.braritro.market.widget.view.MaxWidthFrameLayout;
import com.braritro.market.widget.view.ScalingImageView;

abstract public class ItemSponsorSelfDrawNewsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout mContentLayout;

  @NonNull
  public final DividerLineView mDividerLine;

  @NonNull
  public final ImageView mThumbImage;

  @NonNull
  public final TextView mTitleText;

  @NonNull
  public final FrameLayout mOverlayLayout;

  @NonNull
  public final RelativeLayout mFooterLayout;

  @NonNull
  public final ScalingImageView mFirstScaledImage;

  @NonNull
  public final TextView mCountText;

  @NonNull
  public final CoolEllipsizeTextView mDescriptionText;

  @NonNull
  public final ATNativeView mNativeView;

  @NonNull
  public final ImageView mCoverImage;

  @NonNull
  public final MaxWidthFrameLayout mMaxWidthLayout;

  @NonNull
  public final FrameLayout mAdContainer;

  @NonNull
  public final ImageView mLogoImage;

  @NonNull
  public final ScalingImageView mSecondScaledImage;

  @NonNull
  public final CardView mImageContainer;

  @NonNull
  public final CoolapkCardView mCardView;

  @NonNull
  public final ScalingImageView mThirdScaledImage;

  @NonNull
  public final Space mSpacer;

  /**
   * Filled by the subclass setter, which only stores it.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * The cover image URL. The subclass loads it into mCoverImage and sets the image container to
   * GONE when the URL is null or empty.
   */
  @Bindable
  protected String mImageUrl;

  /**
   * Stored by the subclass setter; no binding reads it.
   */
  @Bindable
  protected Feed mFeed;

  /**
   * Each parameter is assigned to the field of the same name, so the subclass's super call must
   * pass slots in exactly this parameter order.
   */
  protected ItemSponsorSelfDrawNewsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView mTitleText, ImageView mThumbImage, LinearLayout mContentLayout,
      ScalingImageView mFirstScaledImage, ScalingImageView mSecondScaledImage,
      ScalingImageView mThirdScaledImage, ImageView mLogoImage, MaxWidthFrameLayout mMaxWidthLayout,
      CoolapkCardView mCardView, DividerLineView mDividerLine, ImageView mCoverImage,
      CardView mImageContainer, RelativeLayout mFooterLayout, TextView mCountText,
      CoolEllipsizeTextView mDescriptionText, ATNativeView mNativeView, FrameLayout mAdContainer,
      FrameLayout mOverlayLayout, Space mSpacer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mContentLayout = mContentLayout;
    this.mDividerLine = mDividerLine;
    this.mThumbImage = mThumbImage;
    this.mTitleText = mTitleText;
    this.mOverlayLayout = mOverlayLayout;
    this.mFooterLayout = mFooterLayout;
    this.mFirstScaledImage = mFirstScaledImage;
    this.mCountText = mCountText;
    this.mDescriptionText = mDescriptionText;
    this.mNativeView = mNativeView;
    this.mCoverImage = mCoverImage;
    this.mMaxWidthLayout = mMaxWidthLayout;
    this.mAdContainer = mAdContainer;
    this.mLogoImage = mLogoImage;
    this.mSecondScaledImage = mSecondScaledImage;
    this.mImageContainer = mImageContainer;
    this.mCardView = mCardView;
    this.mThirdScaledImage = mThirdScaledImage;
    this.mSpacer = mSpacer;
  }

  /**
   * Implementations mark the URL dirty and request a rebind, so the cover image and the container
   * visibility update together.
   */
  public abstract void setImageUrl(@Nullable String imageUrl);
}
