/*
 * Binds an eight-slot dialog layout whose only work at bind time is tinting four views with the
 * theme's accent color. Slots 0 to 4 are the root LinearLayout and the views whose tags are
 * cleared; slots 5 to 7 come from the id table. The constructor's invalidateAll sets 0x1, so the
 * tinting runs on the first pass and after any later invalidateAll. Nothing else in this class
 * sets that bit.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bindingadapter.ThemeColorBinder;
import com.braritro.market.R;

public class DialogEditSubmitBindingImpl extends DialogEditSubmitBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // These ids map to slots 5 to 7: the title text, the input field and the cancel text. Their
    // tags are left as they are.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_text, 5);
    sViewsWithIds.put(R.id.edit_text, 6);
    sViewsWithIds.put(R.id.cancel_text, 7);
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

  /**
   * Instantiates a new DialogEditSubmitBindingImpl with default View constructor.
   * @param bindingComponent for use with Data Binding
   * @param root The root view of the layout file
   */
  public DialogEditSubmitBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private DialogEditSubmitBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the super constructor's parameter order. For example, slot 1, hintText, is
    // the sixth view argument.
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (LinearLayout) bindings[0]
        , (EditText) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[3]
        , (TextView) bindings[1]
        , (ProgressBar) bindings[4]
        , (TextView) bindings[5]
        );
    this.actionText.setTag(null);
    this.bodyLayout.setTag(null);
    this.confirmText.setTag(null);
    this.hintText.setTag(null);
    this.progressBar.setTag(null);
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
    boolean variableSet = true;
      return variableSet;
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
        // The mask is read and cleared in one locked step. If invalidateAll runs again during this
        // pass, its bit stays set and its rebind request leads to another pass.
        mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {
        ThemeColorBinder.setTextColor(this.actionText, "colorAccent");
        ThemeColorBinder.setTextColor(this.confirmText, "colorAccent");
        ThemeColorBinder.setTextColor(this.hintText, "colorAccent");
        // The ProgressBar gets setBackColor rather than setTextColor, with the same accent
        // attribute name.
        ThemeColorBinder.setBackColor(this.progressBar, "colorAccent");
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
