/*
 * Holds the views of a three-part rating row: three container, label and text triples, two Space
 * spacers, the root layout and a footer text, plus a bindable feed. The constructor stores each
 * reference exactly in the order passed. The implementing class supplies these views from its slot
 * array and declares its own feed setter.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Feed;
import com.braritro.market.widget.view.CoolEllipsizeTextView;

public abstract class ItemFeedSourceRatingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout firstContainer;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final CoolEllipsizeTextView firstText;

  @NonNull
  public final LinearLayout secondContainer;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final CoolEllipsizeTextView secondText;

  @NonNull
  public final LinearLayout thirdContainer;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final CoolEllipsizeTextView thirdText;

  @NonNull
  public final Space firstSpace;

  @NonNull
  public final Space secondSpace;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final CoolEllipsizeTextView footerText;

  /**
   * The feed is stored by the implementing class's setter. It is protected so only the hierarchy
   * writes it.
   */
  @Bindable
  protected Feed feed;

  /**
   * The parameter order must match the casts in the implementing constructor. Two views of the
   * same type swapped there would compile and silently cross the fields.
   */
  protected ItemFeedSourceRatingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout firstContainer, TextView firstLabel, CoolEllipsizeTextView firstText,
      LinearLayout secondContainer, TextView secondLabel, CoolEllipsizeTextView secondText,
      LinearLayout thirdContainer, TextView thirdLabel, CoolEllipsizeTextView thirdText,
      Space firstSpace, Space secondSpace, LinearLayout rootLayout,
      CoolEllipsizeTextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstContainer = firstContainer;
    this.firstLabel = firstLabel;
    this.firstText = firstText;
    this.secondContainer = secondContainer;
    this.secondLabel = secondLabel;
    this.secondText = secondText;
    this.thirdContainer = thirdContainer;
    this.thirdLabel = thirdLabel;
    this.thirdText = thirdText;
    this.firstSpace = firstSpace;
    this.secondSpace = secondSpace;
    this.rootLayout = rootLayout;
    this.footerText = footerText;
  }
}
