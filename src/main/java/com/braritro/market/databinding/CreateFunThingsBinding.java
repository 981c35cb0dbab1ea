/*
 * Holds typed references to the views of a form whose root is a KeyBoardLayout, plus three
 * bindable inputs: a subtitle string, a title string and one shared click listener. A concrete
 * subclass finds the views, hands them to the protected constructor, and implements the three
 * setters so that each new value reaches the views on a later binding pass. The views are final
 * and fixed once constructed.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.widget.AspectRatioImageView;
import com.braritro.market.widget.view.KeyBoardLayout;

public abstract class CreateFunThingsBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout actionFrame;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final AspectRatioImageView aspectImage;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final EditText descEdit;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final EditText nameEdit;

  @NonNull
  public final KeyBoardLayout keyboardLayout;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final FrameLayout footerFrame;

  @NonNull
  public final TextView titleText;

  /**
   * These backing fields are protected so that the subclass can read them when it applies
   * bindings. They stay null until a setter stores a value.
   */
  @Bindable
  protected String subtitle;

  @Bindable
  protected View.OnClickListener clickListener;

  @Bindable
  protected String title;

  /**
   * The views arrive in the parameter order shown here, which is not the field order below, so a
   * subclass must match this list position by position. No view is checked for null here.
   */
  protected CreateFunThingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout actionFrame, ImageView closeButton, FrameLayout contentFrame,
      EditText descEdit, EditText nameEdit, FrameLayout footerFrame, LinearLayout footerLayout,
      AspectRatioImageView aspectImage, KeyBoardLayout keyboardLayout, LinearLayout toolbarLayout,
      ImageView iconImage, LinearLayout buttonRow, TextView subtitleText, TextView titleText,
      LinearLayout bodyLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionFrame = actionFrame;
    this.bodyLayout = bodyLayout;
    this.buttonRow = buttonRow;
    this.aspectImage = aspectImage;
    this.contentFrame = contentFrame;
    this.descEdit = descEdit;
    this.iconImage = iconImage;
    this.closeButton = closeButton;
    this.subtitleText = subtitleText;
    this.nameEdit = nameEdit;
    this.keyboardLayout = keyboardLayout;
    this.toolbarLayout = toolbarLayout;
    this.footerLayout = footerLayout;
    this.footerFrame = footerFrame;
    this.titleText = titleText;
  }

  /**
   * Null is accepted by all three setters. What a null value does to the views is left to the
   * implementing class.
   */
  public abstract void setSubtitle(@Nullable String subtitle);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public abstract void setTitle(@Nullable String title);
}
