/*
 * Fills the form's views from a 15-slot array, then tracks changes in one dirty mask. Bits 0x1,
 * 0x2 and 0x4 mark a changed subtitle, click listener or title, and 0x8 marks a full refresh. Each
 * setter stores its value, sets its bit and requests a rebind. executeBindings later takes and
 * clears the mask under the object lock and updates only the views whose bits are set. The
 * constructor ends with invalidateAll, so the first pass applies every binding.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.braritro.market.R;
import com.braritro.market.widget.AspectRatioImageView;
import com.braritro.market.widget.view.KeyBoardLayout;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ThemeColorBinder;
import bindingadapter.ViewBindingAdapter2;

public class CreateFunThingsBindingImpl extends CreateFunThingsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.container_layout, 7);
    sViewsWithIds.put(R.id.content_frame, 8);
    sViewsWithIds.put(R.id.toolbar_layout, 9);
    sViewsWithIds.put(R.id.button_row, 10);
    sViewsWithIds.put(R.id.content_edit, 11);
    sViewsWithIds.put(R.id.title_edit, 12);
    sViewsWithIds.put(R.id.empty_layout, 13);
    sViewsWithIds.put(R.id.footer_layout, 14);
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
   * Instantiates a new CreateFunThingsBindingImpl with default View constructor.
   * @param bindingComponent for use with Data Binding
   * @param root The root view of the layout file
   */
  public CreateFunThingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private CreateFunThingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast takes the slot for the super constructor's parameter position, not the field
    // order. For example, the root KeyBoardLayout in slot 0 is the ninth view argument.
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[4]
        , (ImageView) bindings[1]
        , (FrameLayout) bindings[8]
        , (EditText) bindings[12]
        , (EditText) bindings[11]
        , (FrameLayout) bindings[14]
        , (LinearLayout) bindings[13]
        , (AspectRatioImageView) bindings[5]
        , (KeyBoardLayout) bindings[0]
        , (LinearLayout) bindings[9]
        , (ImageView) bindings[6]
        , (LinearLayout) bindings[10]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (LinearLayout) bindings[7]
        );
    // Tags are cleared on slots 0 to 6, the views not listed in sViewsWithIds, once they are
    // stored in fields.
    this.actionFrame.setTag(null);
    this.closeButton.setTag(null);
    this.aspectImage.setTag(null);
    this.keyboardLayout.setTag(null);
    this.iconImage.setTag(null);
    this.subtitleText.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs, leaving only the full-refresh bit. Every mask tested in
        // executeBindings includes 0x8, so this one bit still makes all four blocks run.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // The ids 6, 50 and 295 match the ids each setter passes to notifyPropertyChanged. Any other
    // id stores nothing and returns false. A value of the wrong type throws ClassCastException at
    // the cast.
    if (6 == variableId) {
      setSubtitle((String) variable);
    }
    else if (50 == variableId) {
      setClickListener((View.OnClickListener) variable);
    }
    else if (295 == variableId) {
      setTitle((String) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setSubtitle(@Nullable String Subtitle) {
    this.subtitle = Subtitle;
    synchronized(this) {
        // The bit is set under the same lock that executeBindings uses to take the mask. A change
        // made while a pass is running therefore stays set and is applied by the next pass. This
        // holds for all three setters.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }
  @Override
  public void setClickListener(@Nullable View.OnClickListener ClickListener) {
    this.clickListener = ClickListener;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(50);
    super.requestRebind();
  }
  @Override
  public void setTitle(@Nullable String Title) {
    this.title = Title;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(295);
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
        // Reading and zeroing the mask in one locked step means each set bit is handled by exactly
        // one pass. The variables are then read outside the lock.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    String subtitle = this.subtitle;
    View.OnClickListener clickListener = this.clickListener;
    String title = this.title;
    // 0xa is 0x2 plus 0x8, so the listener is reattached when it changed or on a full refresh.
    // Example: after only setTitle, the mask is 0x4; 0x4 & 0xa, 0x4 & 0x8 and 0x4 & 0x9 are all
    // zero, so only the title block runs.
    if ((dirtyFlags & 0xaL) != 0) {
      ViewBindingAdapter2.setOnClickListener(this.actionFrame, clickListener, null);
      ViewBindingAdapter2.setOnClickListener(this.closeButton, clickListener, null);
      ViewBindingAdapter2.setOnClickListener(this.iconImage, clickListener, null);
      ViewBindingAdapter2.setOnClickListener(this.subtitleText, clickListener, null);
    }
    // This block runs only on the full-refresh bit. The clip shape, image load and accent color
    // take fixed arguments and never read the three variables.
    if ((dirtyFlags & 0x8L) != 0) {
      ViewBindingAdapter2.setClipShape(this.actionFrame, null, 8);
      ImageBindingAdapter.loadImage(mBindingComponent, this.aspectImage, null, null, 0, 0, null, null, null, null, null, null, null, null, null, null, Boolean.TRUE, null, null);
      ThemeColorBinder.setTextColor(this.subtitleText, "colorAccent");
    }
    // 0x9 is the subtitle bit plus full refresh. A null subtitle is passed to setText as it is.
    if ((dirtyFlags & 0x9L) != 0) {
      TextViewBindingAdapter.setText(this.subtitleText, subtitle);
    }
    // 0xc is the title bit plus full refresh.
    if ((dirtyFlags & 0xcL) != 0) {
      TextViewBindingAdapter.setText(this.titleText, title);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): subtitle
      flag 1 (0x2L): clickListener
      flag 2 (0x4L): title
      flag 3 (0x8L): null
    flag mapping end*/
}
