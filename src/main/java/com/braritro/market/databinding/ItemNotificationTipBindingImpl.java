/*
 * Binds tip text and a click listener to the notification tip row. setText sets bit 0x1 and
 * setClickListener sets bit 0x2, and each requests a rebind. executeBindings takes and clears the
 * bits, sets the text into textView and attaches the listener to both iconView and layout. Bit
 * 0x4, set by invalidateAll, runs both of these steps and also passes colorAccent to
 * ThemeColorBinder for textView.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.braritro.market.R;

import bindingadapter.ThemeColorBinder;
import bindingadapter.ViewBindingAdapter2;

public class ItemNotificationTipBindingImpl extends ItemNotificationTipBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // arrowView has an id but no expression, so it takes slot 3, after the tagged views in slots 0
    // to 2.
    sViewsWithIds.put(R.id.arrow_view, 3);
  }

  private long mDirtyFlags = -1L;

  public ItemNotificationTipBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ItemNotificationTipBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[2], (TextView) bindings[1],
        (LinearLayout) bindings[0], (ImageView) bindings[3]);
    // arrowView, found through sViewsWithIds, is not among the views whose tags are cleared.
    this.iconView.setTag(null);
    this.textView.setTag(null);
    this.layout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 is contained in every mask of executeBindings (0x6, 0x5, 0x4).
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 289 selects the text and 50 the listener; other ids return false and change nothing.
    if (289 == variableId) {
      setText((java.lang.String) variable);
    }
    else if (50 == variableId) {
      setClickListener((android.view.View.OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setText(@Nullable java.lang.String Text) {
    this.text = Text;
    synchronized(this) {
      // Bit 0x1 reaches only the 0x5 block, so new text does not reattach the listener.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(289);
    super.requestRebind();
  }

  @Override
  public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
    this.clickListener = ClickListener;
    synchronized(this) {
      // Bit 0x2 reaches only the 0x6 block.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(50);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    java.lang.String text = this.text;
    android.view.View.OnClickListener clickListener = this.clickListener;

    // Example: setClickListener alone leaves dirtyFlags at 0x2. 0x2 & 0x6 is nonzero, so both
    // views get the listener. 0x2 & 0x5 and 0x2 & 0x4 are zero, so the text and its color are not
    // reapplied.
    if ((dirtyFlags & 0x6L) != 0) {

      ViewBindingAdapter2.setOnClickListener(this.iconView, clickListener, null);
      ViewBindingAdapter2.setOnClickListener(this.layout, clickListener, null);
    }
    if ((dirtyFlags & 0x5L) != 0) {

      TextViewBindingAdapter.setText(this.textView, text);
    }
    if ((dirtyFlags & 0x4L) != 0) {

      // The color is applied only on a full refresh, since it does not depend on text.
      ThemeColorBinder.setTextColor(this.textView, "colorAccent");
    }
  }
  // dirty flag
  // flag mapping
  //   flag 0 (0x1L): text
  //   flag 1 (0x2L): clickListener
  //   flag 2 (0x4L): all bindings (invalidateAll)
  // flag mapping end
}
