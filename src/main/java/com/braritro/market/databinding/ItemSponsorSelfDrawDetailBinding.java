/*
 * Holds the two view references of the sponsor detail item, the root card view and the adContainer
 * frame layout. The protected constructor stores each one once, from views a subclass has located.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.design.CoolapkCardView;

abstract public class ItemSponsorSelfDrawDetailBinding extends ViewDataBinding {
  @NonNull
  public final CoolapkCardView mCardView;

  @NonNull
  public final FrameLayout adContainer;

  protected ItemSponsorSelfDrawDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adContainer, CoolapkCardView mCardView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.mCardView = mCardView;
  }
}
