/*
 * Abstract binding for an event card. It holds final references to the card, an aspect-ratio cover
 * image, a frame and five text views. It also declares a bindable CoolEventViewModel and click
 * listener. A concrete subclass passes the views in through the constructor and implements the two
 * setters that store these variables.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.view.coolevent.CoolEventViewModel;
import com.braritro.market.widget.AspectRatioImageView;

public abstract class ItemEventCardBinding extends ViewDataBinding {
  @NonNull
  public final CoolapkCardView cardView;

  @NonNull
  public final AspectRatioImageView imageCover;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView eventTitleText;

  @NonNull
  public final TextView stageText;

  /**
   * Unlike the other bindings here, the variables use the m prefix.
   */
  @Bindable
  protected CoolEventViewModel mViewModel;

  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * The views must be non-null and are assigned once, in parameter order.
   */
  protected ItemEventCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoolapkCardView cardView, AspectRatioImageView imageCover, FrameLayout frameLayout,
      TextView titleText, TextView subtitleText, TextView timeText, TextView eventTitleText,
      TextView stageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.imageCover = imageCover;
    this.frameLayout = frameLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.eventTitleText = eventTitleText;
    this.stageText = stageText;
  }

  /**
   * Null is accepted, which clears the current view model.
   */
  public abstract void setViewModel(@Nullable CoolEventViewModel viewModel);

  /**
   * Null is allowed for the listener.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
