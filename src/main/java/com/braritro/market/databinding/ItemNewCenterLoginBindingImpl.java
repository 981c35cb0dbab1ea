/*
 * Binds one click listener to the login item and applies fixed styling. setClickListener sets bit
 * 0x1 and requests a rebind, and executeBindings then attaches the listener to titleView, textView
 * and the inner LinearLayout in slot 2. Bit 0x2, set by invalidateAll, does the same and also
 * applies a clip shape to layout. It also passes colorAccent to ThemeColorBinder.setTint for
 * progressBar.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;

import bindingadapter.ThemeColorBinder;
import bindingadapter.ViewBindingAdapter2;

public class ItemNewCenterLoginBindingImpl extends ItemNewCenterLoginBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Id-only views take slots 6, 7 and 8, after the tagged views in slots 0 to 5.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.progressBar, 6);
    sViewsWithIds.put(R.id.badge_view, 7);
    sViewsWithIds.put(R.id.badge_container, 8);
  }

  @NonNull
  private final FrameLayout rootFrame;

  /**
   * An inner layout in slot 2 that has no public field but still receives the click listener.
   */
  @NonNull
  private final LinearLayout mboundView2;

  private long mDirtyFlags = -1L;

  public ItemNewCenterLoginBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 9 slots in all: 0 to 5 from binding tags, 6 to 8 from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private ItemNewCenterLoginBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[6], (TextView) bindings[5],
        (LinearLayout) bindings[1], (ProgressBar) bindings[4], (FrameLayout) bindings[8],
        (TextView) bindings[3], (ImageView) bindings[7]);
    // Only views from tagged slots have their tags cleared; the id-only views in slots 6 to 8 are
    // left alone.
    this.titleView.setTag(null);
    this.layout.setTag(null);
    this.progressBar.setTag(null);
    this.textView.setTag(null);
    this.rootFrame = (FrameLayout) bindings[0];
    this.rootFrame.setTag(null);
    this.mboundView2 = (LinearLayout) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 satisfies both tested masks, 0x3 and 0x2, so a full refresh runs both blocks.
      mDirtyFlags = 0x2L;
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
    if (50 == variableId) {
      setClickListener((android.view.View.OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
    this.clickListener = ClickListener;
    synchronized(this) {
      // 0x1 reaches only the 0x3 block, so changing the listener does not redo the clip or the
      // tint.
      mDirtyFlags |= 0x1L;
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
    android.view.View.OnClickListener clickListener = this.clickListener;

    // All three views share one listener, so a tap on any of them runs the same handler.
    if ((dirtyFlags & 0x3L) != 0) {

      ViewBindingAdapter2.setOnClickListener(this.titleView, clickListener, null);
      ViewBindingAdapter2.setOnClickListener(this.textView, clickListener, null);
      ViewBindingAdapter2.setOnClickListener(this.mboundView2, clickListener, null);
    }
    if ((dirtyFlags & 0x2L) != 0) {

      ViewBindingAdapter2.setClipShape(this.layout, null, 8);
      // The tint is given as an attribute name string rather than a color value, and it depends on
      // no variable.
      ThemeColorBinder.setTint(this.progressBar, "colorAccent");
    }
  }
  // dirty flag
  // flag mapping
  //   flag 0 (0x1L): clickListener
  //   flag 1 (0x2L): all bindings (invalidateAll)
  // flag mapping end
}
