/*
 * Concrete binding for the video detail item. The constructor resolves views through mapBindings,
 * by id or by binding tag, hands them to the base class, and schedules a first full bind. Pending
 * work is kept as bits in mDirtyFlags, guarded by the instance lock: setClickListener sets 0x1,
 * invalidateAll sets 0x2, and both then request a rebind. executeBindings swaps the flags to zero
 * and, when either bit was set, attaches the current listener to the interactive views through
 * ViewBindingAdapter2.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.widget.UserAvatarView;
import com.braritro.market.widget.view.TimeTextView;
import com.braritro.market.R;

import bindingadapter.ViewBindingAdapter2;

public class ItemFeedVideoDetailViewPartBindingImpl
  extends ItemFeedVideoDetailViewPartBinding
{
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps layout ids to slots in the bindings array. Slots 1 to 7 are absent because those views
   * are found by their data binding tags, and slot 0 is the root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x2 before any
   * pass runs.
   */
  private long mDirtyFlags = -1L;
  
  static
  {
    SparseIntArray viewsWithIds = new SparseIntArray();
    sViewsWithIds = viewsWithIds;
    viewsWithIds.put(R.id.right_layer, 8);
    sViewsWithIds.put(R.id.overlay_layout, 9);
    sViewsWithIds.put(R.id.video_info_container, 10);
    sViewsWithIds.put(R.id.top_bar, 11);
    sViewsWithIds.put(R.id.avatar_view, 12);
    sViewsWithIds.put(R.id.footer_view, 13);
    sViewsWithIds.put(R.id.count_text7, 14);
    sViewsWithIds.put(R.id.title_text, 15);
    sViewsWithIds.put(R.id.action_container3, 16);
    sViewsWithIds.put(R.id.post_time_text, 17);
    sViewsWithIds.put(R.id.progress_seek_bar, 18);
    sViewsWithIds.put(R.id.time_text, 19);
    sViewsWithIds.put(R.id.info_container, 20);
    sViewsWithIds.put(R.id.title_text7, 21);
    sViewsWithIds.put(R.id.footer_text, 22);
    sViewsWithIds.put(R.id.action_container, 23);
    sViewsWithIds.put(R.id.comment_container, 24);
    sViewsWithIds.put(R.id.badge_image2, 25);
    sViewsWithIds.put(R.id.desc_text, 26);
    sViewsWithIds.put(R.id.bottom_bar2, 27);
    sViewsWithIds.put(R.id.author_name_text, 28);
    sViewsWithIds.put(R.id.comment_bar, 29);
    sViewsWithIds.put(R.id.close_button, 30);
    sViewsWithIds.put(R.id.duration_text, 31);
    sViewsWithIds.put(R.id.user_container, 32);
    sViewsWithIds.put(R.id.nickname_text, 33);
    sViewsWithIds.put(com.braritro.market.R.id.progress_bar, 34);
    sViewsWithIds.put(R.id.player_container, 35);
  }
  
  public ItemFeedVideoDetailViewPartBindingImpl(@Nullable DataBindingComponent component, @NonNull View view)
  {
    // 36 is the size of the bindings array, slots 0 to 35, with the root at 0.
    this(component, view, ViewDataBinding.mapBindings(component, view, 36, sIncludes, sViewsWithIds));
  }
  
  private ItemFeedVideoDetailViewPartBindingImpl(DataBindingComponent component, View view, Object[] bindings)
  {
    // Each slot is cast and passed by position to the base constructor. Slot 0, the root, becomes
    // controlsLayer, and slots 1 to 7 are the tagged views that receive the listener.
    super(component, view, 0, (LinearLayout)bindings[16], (LinearLayout)bindings[23], (FrameLayout)bindings[35], (TextView)bindings[28], (LinearLayout)bindings[27], (TimeTextView)bindings[17], (ImageView)bindings[30], (TextView)bindings[31], (LinearLayout)bindings[29], (RelativeLayout)bindings[11], (TextView)bindings[14], (ImageView)bindings[6], (FrameLayout)bindings[0], (ImageView)bindings[25], (TextView)bindings[26], (LinearLayout)bindings[24], (TextView)bindings[21], (LinearLayout)bindings[20], (ImageView)bindings[4], (ImageView)bindings[1], (ImageView)bindings[3], (ImageView)bindings[5], (ProgressBar)bindings[34], (LinearLayout)bindings[7], (SeekBar)bindings[18], (TextView)bindings[33], (LinearLayout)bindings[32], (TextView)bindings[22], (TextView)bindings[15], (LinearLayout)bindings[10], (TimeTextView)bindings[19], (UserAvatarView)bindings[12], (TextView)bindings[13], (FrameLayout)bindings[9], (FrameLayout)bindings[8], (ImageView)bindings[2]);
    // Clears the binding tags that mapBindings used to find these views, so the placeholders are
    // not left on them.
    this.fullscreenButton.setTag(null);
    this.controlsLayer.setTag(null);
    this.moreButton.setTag(null);
    this.playButton.setTag(null);
    this.shareButton.setTag(null);
    this.volumeButton.setTag(null);
    this.seekContainer.setTag(null);
    this.thumbnailView.setTag(null);
    // Stores this binding on the root view so DataBindingUtil can return it for that view later.
    setRootTag(view);
    // Schedules the first pass, so the listener is applied to every clickable view even if it is
    // still null.
    invalidateAll();
  }
  
  @Override
  protected void executeBindings()
  {
    long dirtyFlags;
    synchronized (this)
    {
      // Taking and clearing the flags under the lock keeps a setter that runs during this pass
      // from being lost: its bit is set again and causes another pass.
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    // Read after the lock is released. A listener set after the snapshot is either applied here or
    // picked up by the extra pass its bit causes.
    View.OnClickListener listener = this.clickListener;
    // bit 0x1: click listener changed, bit 0x2: full rebind
    if ((dirtyFlags & 0x3) != 0L)
    {
      ViewBindingAdapter2.setOnClickListener(this.fullscreenButton, listener, null);
      ViewBindingAdapter2.setOnClickListener(this.moreButton, listener, null);
      ViewBindingAdapter2.setOnClickListener(this.playButton, listener, null);
      ViewBindingAdapter2.setOnClickListener(this.shareButton, listener, null);
      ViewBindingAdapter2.setOnClickListener(this.volumeButton, listener, null);
      ViewBindingAdapter2.setOnClickListener(this.seekContainer, listener, null);
      ViewBindingAdapter2.setOnClickListener(this.thumbnailView, listener, null);
    }
  }
  
  @Override
  public boolean hasPendingBindings()
  {
    synchronized (this)
    {
      // True while any bit is pending, including a bit set after the last pass started.
      if (this.mDirtyFlags != 0L) {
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
      // This assignment drops a pending 0x1, which costs nothing because 0x2 alone already
      // reapplies the listener.
      this.mDirtyFlags = 2L;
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
    // Only id 50 is accepted, and any other id returns false. A value that is not a
    // View.OnClickListener throws ClassCastException in the cast below.
    if (50 != variableId) {
      return false;
    }
    setClickListener((View.OnClickListener)variable);
    return true;
  }
  
  @Override
  public void setClickListener(@Nullable View.OnClickListener clickListener)
  {
    this.clickListener = clickListener;
    synchronized (this)
    {
      // Bit 0x1 is one of the two bits executeBindings checks before attaching the listener.
      this.mDirtyFlags |= 0x1;
    }
    // Notifies observers of this binding's listener property; requestRebind then schedules
    // executeBindings.
    notifyPropertyChanged(50);
    super.requestRebind();
  }
}
