/*
 * Binds a single click listener onto the action text of an add item. setClickListener stores it,
 * sets bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2. executeBindings takes and
 * clears both bits under the lock and reapplies the listener when either is set.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;

import bindingadapter.ViewBindingAdapter2;

public class ItemGoodGoodsAddBindingImpl extends ItemGoodGoodsAddBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The content layout is found by its id into slot 2; the action text and container come from
    // binding tags into slots 1 and 0.
    sViewsWithIds.put(R.id.content_layout, 2);
  }

  // bit flags of the bindings that still have to be executed
  private long dirtyFlags = -1L;

  public ItemGoodGoodsAddBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes,
        sViewsWithIds));
  }

  private ItemGoodGoodsAddBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (FrameLayout) bindings[0]
        , (LinearLayout) bindings[2]
    );
    this.actionText.setTag(null);
    this.container.setTag(null);
    setRootTag(root);
    // Replaces the initial -1 with bit 0x2 alone, so the first pass applies the listener even if
    // none was ever set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only variable id 50 is known here; any other id returns false and leaves the binding
    // unchanged.
    if (50 == variableId) {
      setClickListener((View.OnClickListener) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    this.clickListener = clickListener;
    synchronized (this) {
      dirtyFlags |= 0x1L;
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
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    View.OnClickListener clickListener = this.clickListener;

    // Mask 0x3 matches a listener change or a full refresh, and the listener goes on the action
    // text rather than the container.
    if ((dirtyFlags & 0x3L) != 0) {

      ViewBindingAdapter2.setOnClickListener(this.actionText, clickListener, null);
    }
  }
}
