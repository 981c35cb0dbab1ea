/*
 * Binds a Topic and a click listener to a topic row. The setters store the value, set bit 0x1 or
 * 0x2 and request a rebind. executeBindings takes and clears the bits, reads logo and title from
 * the topic, loads the logo into logoView, writes the title into titleView and attaches the
 * listener to containerView. Bit 0x4, set by invalidateAll, forces all of these steps and also
 * applies the clip shapes, which depend on no variable.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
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
import com.braritro.market.model.Topic;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

public class ItemModifyNodesChildBindingImpl extends ItemModifyNodesChildBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * No view needs an id-only slot, so all five bindings come from the layout's binding tags.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  /**
   * -1 sets all bits until the constructor's invalidateAll replaces the value with 4.
   */
  private long mDirtyFlags = -1L;

  public ItemModifyNodesChildBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 5 slots: the root at 0 and the four child views at 1 to 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ItemModifyNodesChildBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Index 0 is the root, which is cast to FrameLayout as itemView.
    super(bindingComponent, root, 0, (LinearLayout) bindings[1], (ImageView) bindings[2],
        (FrameLayout) bindings[0], (TextView) bindings[4], (TextView) bindings[3]);
    this.containerView.setTag(null);
    this.logoView.setTag(null);
    this.itemView.setTag(null);
    this.subtitleView.setTag(null);
    this.titleView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 4 alone satisfies each mask tested in executeBindings (0x5, 0x6, 0x4), so every view is
      // refreshed.
      mDirtyFlags = 4L;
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
    // Id 207 selects the topic and 50 the listener; any other id returns false.
    if (207 == variableId) {
      setTopic((Topic) variable);
    }
    else if (50 == variableId) {
      setClickListener((View.OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTopic(@Nullable Topic Topic) {
    this.topic = Topic;
    synchronized(this) {
      // Bit 0x1 feeds the 0x5 masks, so logo and title are reread together.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(207);
    super.requestRebind();
  }

  @Override
  public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
    this.clickListener = ClickListener;
    synchronized(this) {
      // Bit 0x2 feeds only the 0x6 mask, so a new listener is reattached without reloading the
      // logo.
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
      // The locked read-and-clear lets a setter that runs mid-pass set a new bit for a later pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    Topic topic = this.topic;
    android.view.View.OnClickListener clickListener = this.clickListener;
    java.lang.String topicLogo = null;
    java.lang.String topicTitle = null;

    if ((dirtyFlags & 0x5L) != 0) {
      // With a null topic both strings stay null: the image adapter gets a null source and
      // titleView is cleared.
      if(topic != null) {
        // read topic.logo
        topicLogo = topic.getLogo();
        // read topic.title
        topicTitle = topic.getTitle();
      }
    }
    if ((dirtyFlags & 0x6L) != 0) {
      ViewBindingAdapter2.setOnClickListener(this.containerView, clickListener, null);
    }
    if ((dirtyFlags & 0x4L) != 0) {
      // Radius values are 4 for containerView and 8 for logoView and subtitleView; subtitleView
      // receives no other binding in this class.
      ViewBindingAdapter2.setClipShape(this.containerView, null, 4);
      ViewBindingAdapter2.setClipShape(this.logoView, null, 8);
      ViewBindingAdapter2.setClipShape(this.subtitleView, null, 8);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      // Example: setTopic alone leaves dirtyFlags at 0x1. 0x1 & 0x5 is nonzero, so this block
      // runs. 0x1 & 0x6 and 0x1 & 0x4 are zero, so the listener and clip shapes are left
      // untouched.
      ImageBindingAdapter.loadImage(mBindingComponent, this.logoView, topicLogo, null, R.drawable.ic_logo_placeholder, 0,
          null, null, null, null, null, null, null, null, null, null, Boolean.TRUE, null, null);
      TextViewBindingAdapter.setText(this.titleView, topicTitle);
    }
  }
  // dirty flag
  // flag mapping
  //   flag 0 (0x1L): topic
  //   flag 1 (0x2L): clickListener
  //   flag 2 (0x4L): all bindings (invalidateAll)
  // flag mapping end
}
