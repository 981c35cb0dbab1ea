/*
 * Binds a two-slot layout. Its root ConstraintLayout, in slot 0, is kept in a private field, and
 * its child with id content_frame2, in slot 1, becomes contentFrame. There are no variables, so
 * the dirty mask only marks that the first pass is due. The constructor's invalidateAll sets 0x1,
 * and executeBindings clears it without changing any view.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.braritro.market.R;

public class DialogAdCardBindingImpl extends DialogAdCardBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.content_frame2, 1);
  }

  /**
   * Only this class holds the root as a typed field; the base class exposes contentFrame alone.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Instantiates a new DialogAdCardBindingImpl with default View constructor.
   * @param bindingComponent for use with Data Binding
   * @param root The root view of the layout file
   */
  public DialogAdCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private DialogAdCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[1]
        );
    // Slot 0 is the root, so this cast requires the layout's top view to be a ConstraintLayout.
    // Only its tag is cleared, because the frame is found through the id table.
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Every id returns true, though no variable is stored.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
