/*
 * Declares view handles and bindable variables for a friend list item. It covers an avatar and bio
 * from UserInfo, optional title, subtitle and name lines, and a follow button whose look depends
 * on a checked state and whose visibility depends on a count. The concrete
 * ItemFriendV15BindingImpl assigns the final view fields through this constructor and implements
 * each abstract setter; every setter records a dirty bit and requests a rebind. The protected
 * fields are read by that subclass's executeBindings.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.UserInfo;
import com.braritro.market.widget.ActionButtonFrameLayout;
import com.braritro.market.widget.UserAvatarView;

import itemaction.ItemActionModel;

public abstract class ItemFriendV15Binding
  extends ViewDataBinding
{
  @Bindable
  protected ItemActionModel actionModel;
  @NonNull
  public final LinearLayout actionContainer;
  @NonNull
  public final ActionButtonFrameLayout actionButton;
  @NonNull
  public final TextView followButton;
  @NonNull
  public final TextView badgeText;
  @NonNull
  public final ImageView badgeIcon;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView bioText;
  @NonNull
  public final CheckBox checkBox;
  @NonNull
  public final UserAvatarView avatarView;
  /**
   * The subclass reads only the sign: any value above zero picks the alternate follow text, the
   * accent colour and the "reveal" style.
   */
  @Bindable
  protected int checkedState;
  @Bindable
  protected View.OnClickListener clickListener;
  /**
   * Only whether it is above zero matters. A positive count shows followContainer and hides
   * actionButton and iconView, and zero or a negative count does the reverse.
   */
  @Bindable
  protected int count;
  @NonNull
  public final ActionButtonFrameLayout followContainer;
  @NonNull
  public final ImageView iconView;
  @NonNull
  public final LinearLayout infoContainer;
  @Bindable
  protected String extraText;
  /**
   * A null or zero-length value hides the matching text view in the subclass, and so do subtitle
   * and title below.
   */
  @Bindable
  protected String name;
  @Bindable
  protected String subtitle;
  @Bindable
  protected String title;
  /**
   * Supplies the avatar and the bio text. When it is null, both are bound as null.
   */
  @Bindable
  protected UserInfo userInfo;
  
  /**
   * Views arrive by position from the subclass, so this parameter order must match its super call.
   */
  protected ItemFriendV15Binding(Object bindingComponent, View root, int localFieldCount, TextView followButton, ActionButtonFrameLayout followContainer, LinearLayout actionContainer, CheckBox checkBox, LinearLayout infoContainer, UserAvatarView avatarView, TextView bioText, TextView titleText, ActionButtonFrameLayout actionButton, ImageView iconView, ImageView badgeIcon, TextView badgeText)
  {
    super(bindingComponent, root, localFieldCount);
    this.followButton = followButton;
    this.followContainer = followContainer;
    this.actionContainer = actionContainer;
    this.checkBox = checkBox;
    this.infoContainer = infoContainer;
    this.avatarView = avatarView;
    this.bioText = bioText;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.iconView = iconView;
    this.badgeIcon = badgeIcon;
    this.badgeText = badgeText;
  }
  
  public int getCheckedState()
  {
    return this.checkedState;
  }
  
  @Nullable
  public UserInfo getUserInfo()
  {
    return this.userInfo;
  }
  
  public abstract void setActionModel(@Nullable ItemActionModel actionModel);
  
  public abstract void setCheckedState(int checkedState);
  
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
  
  public abstract void setCount(int count);
  
  public abstract void setName(@Nullable String name);
  
  public abstract void setSubtitle(@Nullable String subtitle);
  
  public abstract void setTitle(@Nullable String title);
  
  public abstract void setUserInfo(@Nullable UserInfo userInfo);
}
