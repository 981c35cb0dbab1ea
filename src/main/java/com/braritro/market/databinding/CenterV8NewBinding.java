/*
 * Holds typed references to the views of the center_v8_new layout, plus three bindable variables
 * (a login session, a click listener and a user profile) that the layout's expressions can read.
 * The static inflate and bind methods pass the layout id to the data binding library, so callers
 * get a binding without looking views up by id. Variables are written through abstract setters
 * that a subclass supplies. The getters only read the protected fields those setters fill. Every
 * view field is final and is assigned once in the constructor, so the references stay fixed for
 * the life of the binding.
 */
package com.braritro.market.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.local.LoginSession;
import com.braritro.market.model.UserProfile;
import com.braritro.market.widget.MyNestedScrollView;
import com.braritro.market.widget.ScrollChildSwipeRefreshLayout;

/**
 * Abstract, so a concrete subclass supplies the setters, while this class fixes the public view
 * fields and the entry points.
 */
public abstract class CenterV8NewBinding extends ViewDataBinding {
  @NonNull
  public final View adminDiver;
  @NonNull
  public final LinearLayout appAdminItem;
  @NonNull
  public final LinearLayout appManagerItem;
  @NonNull
  public final LinearLayout appSettingItem;
  @NonNull
  public final LinearLayout appThemeItem;
  @NonNull
  public final LinearLayout backupListItem;
  @NonNull
  public final LinearLayout buttonLoginByPhone;
  @NonNull
  public final LinearLayout buttonLoginBySocial;
  @NonNull
  public final TextView buttonRegisterByPhone;
  @NonNull
  public final LinearLayout childContainer;
  @NonNull
  public final LinearLayout developerItem;
  @NonNull
  public final LinearLayout followTopicItem;
  @NonNull
  public final LinearLayout itemContainer;
  @NonNull
  public final LinearLayout itemView1;
  @NonNull
  public final LinearLayout itemView2;
  @NonNull
  public final LinearLayout itemView3;
  @NonNull
  public final LinearLayout itemView4;
  @NonNull
  public final LinearLayout itemView5;
  @NonNull
  public final LinearLayout itemView6;
  @NonNull
  public final LinearLayout itemView7;
  @NonNull
  public final LinearLayout itemView8;
  @NonNull
  public final LinearLayout loginItemText;
  @NonNull
  public final TextView loginItemTextView;
  @NonNull
  public final ImageView logoView;
  @NonNull
  public final TextView nameView;
  @NonNull
  public final ImageView qrCodeView;
  @NonNull
  public final MyNestedScrollView scrollView;
  @NonNull
  public final TextView signView;
  @NonNull
  public final ScrollChildSwipeRefreshLayout swipeRefreshView;
  @NonNull
  public final SwitchCompat switchView;
  @NonNull
  public final TextView updateCountView;
  @NonNull
  public final LinearLayout userBlackListItem;
  @NonNull
  public final LinearLayout userFansItem;
  @NonNull
  public final LinearLayout userFeedItem;
  @NonNull
  public final LinearLayout userFollowItem;
  @NonNull
  public final LinearLayout userInfoItem;
  @NonNull
  public final LinearLayout userMoreItem;
  @NonNull
  public final LinearLayout userRepliesItem;
  /**
   * The getters read these protected fields directly, so a value shows up through a getter only
   * after the subclass setter has stored it here.
   */
  @Bindable
  protected LoginSession mSession;
  @Bindable
  protected View.OnClickListener mClick;
  @Bindable
  protected UserProfile mModel;

  /**
   * Hands the component, root and observable field count to ViewDataBinding, then keeps each view,
   * so the caller's argument order must match the parameter order exactly.
   */
  protected CenterV8NewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, View adminDiver, LinearLayout appAdminItem, LinearLayout appManagerItem,
      LinearLayout appSettingItem, LinearLayout appThemeItem, LinearLayout backupListItem,
      LinearLayout buttonLoginByPhone, LinearLayout buttonLoginBySocial,
      TextView buttonRegisterByPhone, LinearLayout childContainer, LinearLayout developerItem,
      LinearLayout followTopicItem, LinearLayout itemContainer, LinearLayout itemView1,
      LinearLayout itemView2, LinearLayout itemView3, LinearLayout itemView4, LinearLayout itemView5,
      LinearLayout itemView6, LinearLayout itemView7, LinearLayout itemView8,
      LinearLayout loginItemText, TextView loginItemTextView, ImageView logoView, TextView nameView,
      ImageView qrCodeView, MyNestedScrollView scrollView, TextView signView,
      ScrollChildSwipeRefreshLayout swipeRefreshView, SwitchCompat switchView,
      TextView updateCountView, LinearLayout userBlackListItem, LinearLayout userFansItem,
      LinearLayout userFeedItem, LinearLayout userFollowItem, LinearLayout userInfoItem,
      LinearLayout userMoreItem, LinearLayout userRepliesItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adminDiver = adminDiver;
    this.appAdminItem = appAdminItem;
    this.appManagerItem = appManagerItem;
    this.appSettingItem = appSettingItem;
    this.appThemeItem = appThemeItem;
    this.backupListItem = backupListItem;
    this.buttonLoginByPhone = buttonLoginByPhone;
    this.buttonLoginBySocial = buttonLoginBySocial;
    this.buttonRegisterByPhone = buttonRegisterByPhone;
    this.childContainer = childContainer;
    this.developerItem = developerItem;
    this.followTopicItem = followTopicItem;
    this.itemContainer = itemContainer;
    this.itemView1 = itemView1;
    this.itemView2 = itemView2;
    this.itemView3 = itemView3;
    this.itemView4 = itemView4;
    this.itemView5 = itemView5;
    this.itemView6 = itemView6;
    this.itemView7 = itemView7;
    this.itemView8 = itemView8;
    this.loginItemText = loginItemText;
    this.loginItemTextView = loginItemTextView;
    this.logoView = logoView;
    this.nameView = nameView;
    this.qrCodeView = qrCodeView;
    this.scrollView = scrollView;
    this.signView = signView;
    this.swipeRefreshView = swipeRefreshView;
    this.switchView = switchView;
    this.updateCountView = updateCountView;
    this.userBlackListItem = userBlackListItem;
    this.userFansItem = userFansItem;
    this.userFeedItem = userFeedItem;
    this.userFollowItem = userFollowItem;
    this.userInfoItem = userInfoItem;
    this.userMoreItem = userMoreItem;
    this.userRepliesItem = userRepliesItem;
  }

  /**
   * Abstract, so the subclass decides how a new session is stored and reapplied to the views;
   * getSession only reads mSession.
   */
  public abstract void setSession(@Nullable LoginSession session);

  @Nullable
  public LoginSession getSession() {
    // Null until setSession has stored a value, because mSession has no initializer.
    return mSession;
  }

  /**
   * Abstract like setSession; the listener ends up in mClick, which getClick returns.
   */
  public abstract void setClick(@Nullable View.OnClickListener click);

  @Nullable
  public View.OnClickListener getClick() {
    return mClick;
  }

  /**
   * Abstract; the profile ends up in mModel, the field getModel returns.
   */
  public abstract void setModel(@Nullable UserProfile model);

  @Nullable
  public UserProfile getModel() {
    return mModel;
  }

  @NonNull
  public static CenterV8NewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the library's default component when the caller has none to pass.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CenterV8NewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is true and root is non-null, the inflated layout is added to root;
    // otherwise root only supplies layout parameters.
    return DataBindingUtil.<CenterV8NewBinding>inflate(inflater, R.layout.center_v8_new, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static CenterV8NewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component and leaves out any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CenterV8NewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and attachToRoot false, no parent layout parameters apply, and the caller
    // must add the root view to a hierarchy itself.
    return DataBindingUtil.<CenterV8NewBinding>inflate(inflater, R.layout.center_v8_new, null, false, bindingComponent);
  }

  public static CenterV8NewBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static CenterV8NewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Looks the binding up by the center_v8_new layout id and casts it, so the view should be the
    // root of that layout.
    return (CenterV8NewBinding)bind(bindingComponent, view, R.layout.center_v8_new);
  }
}
