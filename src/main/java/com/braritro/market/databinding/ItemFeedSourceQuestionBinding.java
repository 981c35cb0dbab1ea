/*
 * Holds the four view references of a question row and a bindable feed for a subclass to fill. The
 * constructor stores each view as passed and hands the root and local field count to
 * ViewDataBinding.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.Feed;
import com.braritro.market.widget.view.CoolEllipsizeTextView;

public abstract class ItemFeedSourceQuestionBinding extends ViewDataBinding {
  @NonNull
  public final CoolEllipsizeTextView questionText;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final CoolEllipsizeTextView answerText;

  @NonNull
  public final TextView footerText;

  /**
   * The feed is protected so the implementing class's setter can write it. No setter for it is
   * declared at this level.
   */
  @Bindable
  protected Feed feed;

  protected ItemFeedSourceQuestionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoolEllipsizeTextView questionText, LinearLayout containerLayout,
      CoolEllipsizeTextView answerText, TextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.questionText = questionText;
    this.containerLayout = containerLayout;
    this.answerText = answerText;
    this.footerText = footerText;
  }
}
