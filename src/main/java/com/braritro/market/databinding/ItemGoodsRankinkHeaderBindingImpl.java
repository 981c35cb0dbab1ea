/*
 * Fills a goods ranking header from a GoodsRankingHeader. setRankingHeader stores the header,
 * marks bit 0x1 under the lock and requests a rebind. executeBindings then writes the title,
 * subtitle, description, author name and avatar. invalidateAll uses bit 0x4, which rewrites those
 * values and also applies clip shapes to the avatar, a plain view and the tag container.
 * setHandler stores the handler without touching the dirty bits, so it does not trigger a refresh
 * by itself.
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
import com.braritro.market.view.goodsRanking.model.GoodsRankingHeader;

import itemaction.ItemActionModel;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ImageLoaderHelper;
import bindingadapter.ViewBindingAdapter2;

public class ItemGoodsRankinkHeaderBindingImpl extends ItemGoodsRankinkHeaderBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.icon_image, 8);
    sViewsWithIds.put(R.id.bottom_end_layout, 9);
    sViewsWithIds.put(R.id.content_container, 10);
    sViewsWithIds.put(R.id.badge_image2, 11);
    sViewsWithIds.put(R.id.desc_text, 12);
    sViewsWithIds.put(R.id.bottom_container2, 13);
    sViewsWithIds.put(R.id.content_text, 14);
    sViewsWithIds.put(R.id.action_container, 15);
    sViewsWithIds.put(R.id.rank_container, 16);
    sViewsWithIds.put(R.id.count_text3, 17);
    sViewsWithIds.put(com.braritro.market.R.id.like_image_view, 18);
    sViewsWithIds.put(com.braritro.market.R.id.recommend_view, 19);
    sViewsWithIds.put(com.braritro.market.R.id.invite_container, 20);
  }

  /**
   * These views are written or clipped by bindings but have no public field: the root frame at
   * slot 0, the subtitle text at 1, the avatar image at 4, the description text at 6 and a plain
   * view at 7 that only gets a capsule clip.
   */
  @NonNull
  private final FrameLayout mboundView0;
  @NonNull
  private final TextView mboundView1;
  @NonNull
  private final ImageView mboundView4;
  @NonNull
  private final TextView mboundView6;
  @NonNull
  private final View mboundView7;

  public ItemGoodsRankinkHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Uses 21 slots: 0 to 7 hold the views this binding writes to or clips, and 8 to 20 hold the
    // views found by the ids listed above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  private ItemGoodsRankinkHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slot order must match the abstract constructor; for example, slot 2 becomes titleText,
    // slot 5 becomes nameText and slot 14 becomes dateText.
    super(bindingComponent, root, 0
        , (ImageView) bindings[8]
        , (TextView) bindings[2]
        , (LinearLayout) bindings[15]
        , (LinearLayout) bindings[9]
        , (ImageView) bindings[11]
        , (TextView) bindings[12]
        , (LinearLayout) bindings[10]
        , (LinearLayout) bindings[16]
        , (TextView) bindings[17]
        , (LinearLayout) bindings[13]
        , (TextView) bindings[14]
        , (TextView) bindings[5]
        , (LinearLayout) bindings[3]
        , (ImageView) bindings[18]
        , (View) bindings[19]
        , (LinearLayout) bindings[20]
        );
    // Each view in slots 0 to 7 has its tag cleared once captured. Views found by id keep their
    // tags.
    this.titleText.setTag(null);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView4 = (ImageView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView6 = (TextView) bindings[6];
    this.mboundView6.setTag(null);
    this.mboundView7 = (View) bindings[7];
    this.mboundView7.setTag(null);
    this.nameText.setTag(null);
    this.tagContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This replaces any pending 0x1 bit, but 0x4 passes the same 0x5 test, so the header
        // values are still rewritten.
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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 207 goes to the header and 299 to the handler. Any other id returns false.
    if (207 == variableId) {
      setRankingHeader((GoodsRankingHeader) variable);
    }
    else if (299 == variableId) {
      setHandler((ItemActionModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setRankingHeader(@Nullable GoodsRankingHeader RankingHeader) {
    // OR-ing in 0x1 keeps a pending 0x4 full rebind intact.
    this.mRankingHeader = RankingHeader;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(207);
    super.requestRebind();
  }
  public void setHandler(@Nullable ItemActionModel Handler) {
    // Only stores the handler; it sets no dirty bit, sends no property notification and makes no
    // rebind request.
    this.mHandler = Handler;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    GoodsRankingHeader RankingHeader = mRankingHeader;
    // Non-zero for bit 0x1 or 0x4. For example, flags of 0x4 after invalidateAll give 0x4 & 0x5 =
    // 0x4, so the header values are read.
    long headerDirty = 0x5L & dirtyFlags;
    String subtitle;
    String authorName;
    String title;
    String description;
    String avatarUrl;

    // The header is read only when a header bit is set and the header exists. If a bit is set but
    // the header is null, the views are written with nulls.
    if (headerDirty != 0 && RankingHeader != null) {
        subtitle = RankingHeader.getSubtitle();
        title = RankingHeader.getTitle();
        description = RankingHeader.getDescription();
        avatarUrl = RankingHeader.getAvatarUrl();
        authorName = RankingHeader.getAuthorName();
    } else {
        authorName = null;
        subtitle = null;
        description = null;
        title = null;
        avatarUrl = null;
    }
    if (headerDirty != 0) {
        // The title goes through ImageLoaderHelper.bindText with six null extras. The subtitle,
        // description and author name go through plain setText.
        ImageLoaderHelper.bindText(this.titleText, title, null, null, null, null, null, null);
        TextViewBindingAdapter.setText(this.mboundView1, subtitle);
        // The avatar URL loads into the slot 4 image with the 48dp avatar placeholder. A null URL
        // is passed as it is.
        ImageBindingAdapter.loadImage(mBindingComponent, this.mboundView4, avatarUrl, null, R.drawable.ic_avatar_placeholder_48dp, 0, null,
                null, null, null, null, null, null, null, null, null, null, null, null);
        TextViewBindingAdapter.setText(this.mboundView6, description);
        TextViewBindingAdapter.setText(this.nameText, authorName);
    }
    // These calls depend on no variable, so they run only on a full rebind: an oval avatar, a
    // capsule plain view and a capsule tag container.
    if ((dirtyFlags & 0x4L) != 0) {
        ViewBindingAdapter2.setClipShape(this.mboundView4, "oval", null);
        ViewBindingAdapter2.setClipShape(this.mboundView7, "capsule", null);
        ViewBindingAdapter2.setClipShape(this.tagContainer, "capsule", null);
    }
  }
  // 0x1: rankingHeader changed, 0x4: full rebind
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
