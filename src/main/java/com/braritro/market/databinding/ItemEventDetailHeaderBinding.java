/*
 * Declares the view references and bindable variables for the event detail header layout, and
 * leaves the setters to a subclass. The constructor receives each view already cast, stores it in
 * a public final field, and passes the binding component, root and local field count up to
 * ViewDataBinding. The subclass writes mViewModel and mClickListener and turns them into view
 * updates.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.view.coolevent.CoolEventViewModel;
import com.braritro.market.widget.expandable.ExpandTextView;
import com.braritro.market.widget.view.EdgeTransparentView;
import com.braritro.market.widget.view.MaxWidthFrameLayout;

public abstract class ItemEventDetailHeaderBinding extends ViewDataBinding {
  /**
   * In the implementation this view gets the title background, the header subtitle text, the click
   * listener and a clip shape.
   */
  @NonNull
  public final TextView mTitleView;

  @NonNull
  public final FrameLayout mHeaderFrame;

  @NonNull
  public final ImageView mLogoView;

  @NonNull
  public final MaxWidthFrameLayout mTagsFrame;

  @NonNull
  public final EdgeTransparentView mEdgeView;

  @NonNull
  public final LinearLayout mActionsLayout;

  /**
   * The three ExpandTextView fields get the event's description, content and notice rule through
   * setText whenever the event data is rebound.
   */
  @NonNull
  public final ExpandTextView mDescriptionView;

  @NonNull
  public final TextView mSectionTitle;

  @NonNull
  public final LinearLayout mSectionOneLayout;

  @NonNull
  public final ExpandTextView mContentView;

  @NonNull
  public final TextView mSectionOneTitle;

  @NonNull
  public final LinearLayout mNoticeLayout;

  @NonNull
  public final ExpandTextView mNoticeView;

  @NonNull
  public final TextView mNoticeTitle;

  @NonNull
  public final LinearLayout mRuleLayout;

  @NonNull
  public final LinearLayout mSectionTwoLayout;

  @NonNull
  public final View mDivider;

  @NonNull
  public final Space mSpacer;

  /**
   * The implementation's executeBindings never touches the RecyclerView fields, mLogoView,
   * mTagsFrame, mEdgeView, mDivider, mSpacer or the section and notice title views. They keep
   * whatever the layout or other code gives them.
   */
  @NonNull
  public final RecyclerView mRecyclerOne;

  @NonNull
  public final TextView mTextBottom;

  @NonNull
  public final LinearLayout mBottomLayoutOne;

  @NonNull
  public final RecyclerView mRecyclerTwo;

  @NonNull
  public final LinearLayout mBottomLayoutTwo;

  @NonNull
  public final LinearLayout mBottomLayoutThree;

  @NonNull
  public final RecyclerView mRecyclerThree;

  @NonNull
  public final LinearLayout mBottomLayoutFour;

  @NonNull
  public final RecyclerView mRecyclerFour;

  @NonNull
  public final TextView mFooterView;

  @Bindable
  protected CoolEventViewModel mViewModel;

  /**
   * One listener shared by the header's clickable views; null is handed on to the adapter as it
   * is.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * The parameter order fixes which bindings entry lands in which field, so the subclass's casts
   * must follow this list exactly.
   */
  protected ItemEventDetailHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView mTitleView, FrameLayout mHeaderFrame, ImageView mLogoView,
      MaxWidthFrameLayout mTagsFrame, EdgeTransparentView mEdgeView, LinearLayout mActionsLayout,
      ExpandTextView mDescriptionView, TextView mSectionTitle, LinearLayout mSectionOneLayout,
      ExpandTextView mContentView, TextView mSectionOneTitle, LinearLayout mNoticeLayout,
      ExpandTextView mNoticeView, TextView mNoticeTitle, LinearLayout mRuleLayout,
      LinearLayout mSectionTwoLayout, View mDivider, Space mSpacer, RecyclerView mRecyclerOne,
      TextView mTextBottom, LinearLayout mBottomLayoutOne, RecyclerView mRecyclerTwo,
      LinearLayout mBottomLayoutTwo, LinearLayout mBottomLayoutThree, RecyclerView mRecyclerThree,
      LinearLayout mBottomLayoutFour, RecyclerView mRecyclerFour, TextView mFooterView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mTitleView = mTitleView;
    this.mHeaderFrame = mHeaderFrame;
    this.mLogoView = mLogoView;
    this.mTagsFrame = mTagsFrame;
    this.mEdgeView = mEdgeView;
    this.mActionsLayout = mActionsLayout;
    this.mDescriptionView = mDescriptionView;
    this.mSectionTitle = mSectionTitle;
    this.mSectionOneLayout = mSectionOneLayout;
    this.mContentView = mContentView;
    this.mSectionOneTitle = mSectionOneTitle;
    this.mNoticeLayout = mNoticeLayout;
    this.mNoticeView = mNoticeView;
    this.mNoticeTitle = mNoticeTitle;
    this.mRuleLayout = mRuleLayout;
    this.mSectionTwoLayout = mSectionTwoLayout;
    this.mDivider = mDivider;
    this.mSpacer = mSpacer;
    this.mRecyclerOne = mRecyclerOne;
    this.mTextBottom = mTextBottom;
    this.mBottomLayoutOne = mBottomLayoutOne;
    this.mRecyclerTwo = mRecyclerTwo;
    this.mBottomLayoutTwo = mBottomLayoutTwo;
    this.mBottomLayoutThree = mBottomLayoutThree;
    this.mRecyclerThree = mRecyclerThree;
    this.mBottomLayoutFour = mBottomLayoutFour;
    this.mRecyclerFour = mRecyclerFour;
    this.mFooterView = mFooterView;
  }

  /**
   * Implementations store the listener, set its dirty bit and request a rebind; null is accepted.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public abstract void setViewModel(@Nullable CoolEventViewModel viewModel);
}
