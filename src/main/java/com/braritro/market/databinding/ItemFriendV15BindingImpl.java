/*
 * Binds a friend list item's data to its views, tracking which inputs changed as bits in
 * mDirtyFlags and updating only the views those inputs feed. Each setter stores its value, sets
 * one bit under the lock, notifies property observers and requests a rebind; invalidateAll sets
 * 0x200 to force every update. executeBindings snapshots and clears the flags, then derives
 * visibilities, follow text, colour and style from the current values. It applies each group of
 * view updates only when one of that group's bits is dirty.
 */
package com.braritro.market.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.braritro.market.R;
import com.braritro.market.model.UserInfo;
import com.braritro.market.widget.ActionButtonFrameLayout;
import com.braritro.market.widget.UserAvatarView;

import itemaction.ItemActionModel;

import bindingadapter.AppBindingAdapter;
import bindingadapter.ImageBindingAdapter;
import bindingadapter.ThemeColorBinder;
import bindingadapter.ViewBindingAdapter2;

public class ItemFriendV15BindingImpl
  extends ItemFriendV15Binding
{
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * Found by tag at slot 7 and bound only on a full rebind, so its text colour never depends on a
   * variable.
   */
  @NonNull
  private final TextView badgeView;
  /**
   * Bits: 0x1 userInfo, 0x2 name, 0x8 title, 0x10 clickListener, 0x20 subtitle, 0x40 count, 0x80
   * checkedState, 0x100 actionModel, 0x200 full rebind. The constructor's invalidateAll reduces
   * the initial all-ones value to 0x200.
   */
  private long mDirtyFlags = -1L;
  @NonNull
  private final TextView nameView;
  @NonNull
  private final TextView subtitleView;
  
  static
  {
    // Only these four views are found by id. Slot 0 is the root, and slots 1 to 10 are resolved
    // from binding tags.
    SparseIntArray viewsWithIds = new SparseIntArray();
    sViewsWithIds = viewsWithIds;
    viewsWithIds.put(R.id.title_text, 11);
    sViewsWithIds.put(R.id.badge_icon, 12);
    sViewsWithIds.put(R.id.info_container2, 13);
    sViewsWithIds.put(R.id.content_layout, 14);
  }
  
  public ItemFriendV15BindingImpl(@Nullable DataBindingComponent component, @NonNull View view)
  {
    // 15 slots: the root at 0, tagged views at 1 to 10, and views found only by id at 11 to 14.
    this(component, view, ViewDataBinding.mapBindings(component, view, 15, sIncludes, sViewsWithIds));
  }
  
  private ItemFriendV15BindingImpl(DataBindingComponent component, View view, Object[] bindings)
  {
    // The arguments are positional against the base constructor. actionContainer receives slot 0,
    // so the root view is the clickable action container.
    super(component, view, 0, (TextView)bindings[9], (ActionButtonFrameLayout)bindings[8], (LinearLayout)bindings[0], (CheckBox)bindings[14], (LinearLayout)bindings[13], (UserAvatarView)bindings[1], (TextView)bindings[5], (TextView)bindings[4], (ActionButtonFrameLayout)bindings[6], (ImageView)bindings[10], (ImageView)bindings[12], (TextView)bindings[11]);
    this.followButton.setTag(null);
    this.followContainer.setTag(null);
    this.actionContainer.setTag(null);
    this.avatarView.setTag(null);
    this.bioText.setTag(null);
    this.titleText.setTag(null);
    // These three text views have no public field in the base class, so they are held privately
    // here.
    this.subtitleView = ((TextView)bindings[2]);
    this.subtitleView.setTag(null);
    this.nameView = ((TextView)bindings[3]);
    this.nameView.setTag(null);
    this.badgeView = ((TextView)bindings[7]);
    this.badgeView.setTag(null);
    this.actionButton.setTag(null);
    this.iconView.setTag(null);
    setRootTag(view);
    // Ensures the first pass runs every group, including the constant badge colour and action
    // button style.
    invalidateAll();
  }
  
  @Override
  protected void executeBindings()
  {
    long dirtyFlags;
    synchronized (this)
    {
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    // Every variable is read once into a local, so all views updated in this pass use the same
    // value of each variable.
    UserInfo userInfoValue = this.userInfo;
    String nameValue = this.name;
    String titleValue = this.title;
    View.OnClickListener listener = this.clickListener;
    String subtitleValue = this.subtitle;
    int countValue = this.count;
    int checkedStateValue = this.checkedState;
    ItemActionModel actionModelValue = this.actionModel;
    String userAvatar;
    String bio;
    // The avatar URL is needed when userInfo or actionModel changes, because both feed loadImage.
    // The bio needs only userInfo, which is mask 0x201.
    if ((dirtyFlags & 0x301L) != 0L)
    {
      if (userInfoValue != null) {
        userAvatar = userInfoValue.getUserAvatar();
      } else {
        userAvatar = null;
      }
      if (((dirtyFlags & 0x201L) != 0L) && (userInfoValue != null)) {
        bio = userInfoValue.getBio();
      } else {
        bio = null;
      }
    }
    else
    {
      // These fallbacks are never applied, because each view update below uses the same mask as
      // the computation it depends on.
      bio = null;
      userAvatar = null;
    }
    long nameFlags = dirtyFlags & 0x202L;
    int nameVisibility;
    if (nameFlags != 0L)
    {
      // TextUtils.isEmpty treats null and zero-length alike: either one hides the name (8 is
      // View.GONE), and any other text shows it (0 is View.VISIBLE).
      boolean nameEmpty = TextUtils.isEmpty(nameValue);
      if (nameFlags != 0L) {
        dirtyFlags |= nameEmpty ? 32768L : 16384L;
      }
      nameVisibility = nameEmpty ? 8 : 0;
    }
    else
    {
      nameVisibility = 0;
    }
    long titleFlags = dirtyFlags & 0x208L;
    int titleVisibility;
    if (titleFlags != 0L)
    {
      boolean titleEmpty = TextUtils.isEmpty(titleValue);
      if (titleFlags != 0L) {
        dirtyFlags |= titleEmpty ? 131072L : 65536L;
      }
      titleVisibility = titleEmpty ? 8 : 0;
    }
    else
    {
      titleVisibility = 0;
    }
    long subtitleFlags = dirtyFlags & 0x220L;
    int subtitleVisibility;
    if (subtitleFlags != 0L)
    {
      boolean subtitleEmpty = TextUtils.isEmpty(subtitleValue);
      if (subtitleFlags != 0L) {
        dirtyFlags |= subtitleEmpty ? 2048L : 1024L;
      }
      subtitleVisibility = subtitleEmpty ? 8 : 0;
    }
    else
    {
      subtitleVisibility = 0;
    }
    long countFlags = dirtyFlags & 0x240L;
    int actionVisibility;
    int followVisibility;
    if (countFlags != 0L)
    {
      // Example: setCount(0) gives followVisibility 8 and actionVisibility 0, so only actionButton
      // and iconView are visible.
      boolean hasCount = countValue > 0;
      if (countFlags != 0L) {
        dirtyFlags |= hasCount ? 10485760L : 5242880L;
      }
      // a positive count shows the follow button and hides the action button and icon
      actionVisibility = hasCount ? 8 : 0;
      followVisibility = hasCount ? 0 : 8;
    }
    else
    {
      actionVisibility = 0;
      followVisibility = 0;
    }
    long checkedFlags = dirtyFlags & 0x280L;
    String buttonStyle;
    String textColor;
    String followText;
    if (checkedFlags != 0L)
    {
      // Example: checkedState 1 gives the first string resource, "colorAccent" and "reveal"; 0 or
      // -1 gives the second resource, "contentBackgroundColor" and "normal".
      boolean checked = checkedStateValue > 0;
      if (checkedFlags != 0L) {
        dirtyFlags |= checked ? 34086912L : 17043456L;
      }
      buttonStyle = checked ? "reveal" : "normal";
      textColor = checked ? "colorAccent" : "contentBackgroundColor";
      if (checked) {
        followText = this.followButton.getResources().getString(2132018425);
      } else {
        followText = this.followButton.getResources().getString(2132018426);
      }
    }
    else
    {
      followText = null;
      buttonStyle = null;
      textColor = null;
    }
    if ((dirtyFlags & 0x280L) != 0L)
    {
      // Text, colour and style share one mask, so the follow button is always updated as a whole.
      TextViewBindingAdapter.setText(this.followButton, followText);
      ThemeColorBinder.bindTextColor(this.followButton, textColor);
      AppBindingAdapter.bindActionButtonStyle(this.followContainer, buttonStyle, null, null);
    }
    if ((dirtyFlags & 0x240L) != 0L)
    {
      // followContainer and actionButton are never visible together, and iconView always matches
      // actionButton.
      this.followContainer.setVisibility(followVisibility);
      this.actionButton.setVisibility(actionVisibility);
      this.iconView.setVisibility(actionVisibility);
    }
    if ((dirtyFlags & 0x210L) != 0L)
    {
      // Reattached only when the listener changes or on a full rebind. A null listener is passed
      // on as is.
      ViewBindingAdapter2.setOnClickListener(this.followContainer, listener, null);
      ViewBindingAdapter2.setOnClickListener(this.actionContainer, listener, null);
      ViewBindingAdapter2.setOnClickListener(this.actionButton, listener, null);
      ViewBindingAdapter2.setOnClickListener(this.iconView, listener, null);
    }
    if ((dirtyFlags & 0x301L) != 0L) {
      // Runs before loadUserAvatar, and both target avatarView. A change to actionModel alone runs
      // only this call, with the placeholder drawable.
      ImageBindingAdapter.loadImage(this.mBindingComponent, this.avatarView, userAvatar, null, null, R.drawable.ic_avatar_placeholder_48dp, 0, null, null, null, null, null, null, null, actionModelValue, null, null, null, null, null);
    }
    if ((dirtyFlags & 0x201L) != 0L)
    {
      // A full rebind also runs this block, so the bio is set to null when userInfo is null.
      ImageBindingAdapter.loadUserAvatar(this.mBindingComponent, this.avatarView, userInfoValue, null, null, null);
      TextViewBindingAdapter.setText(this.bioText, bio);
    }
    if ((dirtyFlags & 0x208L) != 0L)
    {
      TextViewBindingAdapter.setText(this.titleText, titleValue);
      this.titleText.setVisibility(titleVisibility);
    }
    if ((dirtyFlags & 0x220L) != 0L)
    {
      TextViewBindingAdapter.setText(this.subtitleView, subtitleValue);
      this.subtitleView.setVisibility(subtitleVisibility);
    }
    if ((dirtyFlags & 0x202L) != 0L)
    {
      TextViewBindingAdapter.setText(this.nameView, nameValue);
      this.nameView.setVisibility(nameVisibility);
    }
    // bit 0x200 is only set by invalidateAll: bind the constant styles once
    if ((dirtyFlags & 0x200L) != 0L)
    {
      ThemeColorBinder.bindTextColor(this.badgeView, "colorAccent");
      AppBindingAdapter.bindActionButtonStyle(this.actionButton, "reveal", null, null);
    }
  }
  
  @Override
  public boolean hasPendingBindings()
  {
    synchronized (this)
    {
      if (this.mDirtyFlags != 0L) {
        // True while any bit is pending, including a bit set by a setter after the last pass
        // began.
        return true;
      }
      return false;
    }
  }
  
  @Override
  public void invalidateAll()
  {
    synchronized (this)
    {
      // This replaces the pending bits rather than adding to them, and no change is lost: every
      // update block in executeBindings includes 0x200 in its mask.
      this.mDirtyFlags = 512L;
    }
    requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
  {
    // No observable fields are registered, so there is never a change to react to.
    return false;
  }
  
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)
  {
    // Ids are matched one by one. A value of the wrong type throws ClassCastException, and a null
    // for 175 or 177 throws NullPointerException when it is unboxed into an int.
    if (207 == variableId)
    {
      setUserInfo((UserInfo)variable);
      return true;
    }
    if (105 == variableId)
    {
      setName((String)variable);
      return true;
    }
    if (301 == variableId)
    {
      setExtraText((String)variable);
      return true;
    }
    if (198 == variableId)
    {
      setTitle((String)variable);
      return true;
    }
    if (222 == variableId)
    {
      setClickListener((View.OnClickListener)variable);
      return true;
    }
    if (120 == variableId)
    {
      setSubtitle((String)variable);
      return true;
    }
    if (175 == variableId)
    {
      setCount((Integer)variable);
      return true;
    }
    if (177 == variableId)
    {
      setCheckedState((Integer)variable);
      return true;
    }
    if (299 == variableId)
    {
      setActionModel((ItemActionModel)variable);
      return true;
    }
    return false;
  }
  
  @Override
  public void setActionModel(@Nullable ItemActionModel actionModel)
  {
    this.actionModel = actionModel;
    synchronized (this)
    {
      // Bit 0x100 reruns only the loadImage call, which receives actionModel.
      this.mDirtyFlags |= 0x100;
    }
    notifyPropertyChanged(299);
    super.requestRebind();
  }
  
  @Override
  public void setCheckedState(int checkedState)
  {
    this.checkedState = checkedState;
    synchronized (this)
    {
      // Bit 0x80 recomputes the follow button's text, colour and style together.
      this.mDirtyFlags |= 0x80;
    }
    notifyPropertyChanged(177);
    super.requestRebind();
  }
  
  @Override
  public void setClickListener(@Nullable View.OnClickListener clickListener)
  {
    this.clickListener = clickListener;
    synchronized (this)
    {
      // Bit 0x10 reattaches the listener to followContainer, actionContainer, actionButton and
      // iconView.
      this.mDirtyFlags |= 0x10;
    }
    notifyPropertyChanged(222);
    super.requestRebind();
  }
  
  @Override
  public void setCount(int count)
  {
    this.count = count;
    synchronized (this)
    {
      // Bit 0x40 recomputes the three visibilities set from the count.
      this.mDirtyFlags |= 0x40;
    }
    notifyPropertyChanged(175);
    super.requestRebind();
  }
  
  public void setExtraText(@Nullable String extraText)
  {
    this.extraText = extraText;
  }
  
  @Override
  public void setName(@Nullable String name)
  {
    this.name = name;
    synchronized (this)
    {
      // Bit 0x2 updates nameView's text and its visibility together.
      this.mDirtyFlags |= 0x2;
    }
    notifyPropertyChanged(105);
    super.requestRebind();
  }
  
  @Override
  public void setSubtitle(@Nullable String subtitle)
  {
    this.subtitle = subtitle;
    synchronized (this)
    {
      this.mDirtyFlags |= 0x20;
    }
    notifyPropertyChanged(120);
    super.requestRebind();
  }
  
  @Override
  public void setTitle(@Nullable String title)
  {
    this.title = title;
    synchronized (this)
    {
      // Bit 0x8 updates titleText's text and its visibility together.
      this.mDirtyFlags |= 0x8;
    }
    notifyPropertyChanged(198);
    super.requestRebind();
  }
  
  @Override
  public void setUserInfo(@Nullable UserInfo userInfo)
  {
    this.userInfo = userInfo;
    synchronized (this)
    {
      // Bit 0x1 reloads the avatar through both image calls and resets the bio text.
      this.mDirtyFlags |= 0x1;
    }
    notifyPropertyChanged(207);
    super.requestRebind();
  }
}
