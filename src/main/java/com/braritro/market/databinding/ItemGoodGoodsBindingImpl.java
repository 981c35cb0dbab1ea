/*
 * Binds a GoodsListItem and a click listener onto a goods row with logo, title, price, note and a
 * divider. Setters mark bit 0x1 (item) or 0x2 (listener) and request a rebind, and invalidateAll
 * sets bit 0x4 for a full refresh. executeBindings takes and clears the bits under the lock,
 * derives texts and visibilities from the item, then updates only the view groups whose mask
 * matches.
 */
package com.braritro.market.databinding;

import android.text.TextUtils;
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
import com.braritro.market.model.GoodsListItem;
import com.braritro.market.widget.view.CoolEllipsizeTextView;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

public class ItemGoodGoodsBindingImpl extends ItemGoodGoodsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // No view is looked up by id, so all eight slots come from binding tags and each view's tag is
    // cleared in the constructor.
    sViewsWithIds = null;
  }

  @NonNull
  private final TextView priceView;

  @NonNull
  private final View noteDivider;

  // bit flags of the bindings that still have to be executed
  private long dirtyFlags = -1L;

  public ItemGoodGoodsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The eight returned slots match the casts below; priceView and noteDivider are kept privately
    // because the abstract binding has no fields for them.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes,
        sViewsWithIds));
  }

  private ItemGoodGoodsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[5]
        , (FrameLayout) bindings[0]
        , (LinearLayout) bindings[1]
        , (ImageView) bindings[2]
        , (CoolEllipsizeTextView) bindings[3]
        , (CoolEllipsizeTextView) bindings[7]
    );
    this.capsuleView.setTag(null);
    this.container.setTag(null);
    this.infoLayout.setTag(null);
    this.logoView.setTag(null);
    this.priceView = (TextView) bindings[4];
    this.priceView.setTag(null);
    this.noteDivider = (View) bindings[6];
    this.noteDivider.setTag(null);
    this.titleView.setTag(null);
    this.noteView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x4 is part of every mask tested in executeBindings, so it alone refreshes every view.
      dirtyFlags = 0x4L;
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
    // Ids 207 and 50 map to the item and the listener; any other id returns false, and a value of
    // the wrong type throws ClassCastException at the cast.
    if (207 == variableId) {
      setGoodsItem((GoodsListItem) variable);
    } else if (50 == variableId) {
      setClickListener((View.OnClickListener) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setGoodsItem(@Nullable GoodsListItem goodsItem) {
    this.goodsItem = goodsItem;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(207);
    super.requestRebind();
  }

  @Override
  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    this.clickListener = clickListener;
    synchronized (this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(50);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so this never reports a change.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing under the lock means a setter called during binding sets new bits for a
    // later pass instead of being dropped.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    GoodsListItem goodsItem = this.goodsItem;
    String productGoodsTitle = null;
    String price = null;
    String price1 = null;
    String note = null;
    String productGoodsLogo = null;
    boolean priceEmpty = false;
    boolean noteEmpty = false;
    int priceViewVisibility = 0;
    int noteDividerVisibility = 0;
    View.OnClickListener clickListener = this.clickListener;

    if ((dirtyFlags & 0x5L) != 0) {

      // With a null item, title, price, note and logo all stay null, which hides the price, note
      // and divider below.
      if (goodsItem != null) {
        // read goodsItem.productGoodsTitle
        productGoodsTitle = goodsItem.getProductGoodsTitle();
        // read goodsItem.price
        price = goodsItem.getPrice();
        // read goodsItem.note
        note = goodsItem.getNote();
        // read goodsItem.productGoodsLogo
        productGoodsLogo = goodsItem.getProductGoodsLogo();
      }
      // Java concatenation turns a null price into the prefix followed by "null", but the price
      // view is hidden then. Example: price "25" gives the prefixed text and VISIBLE, while "" or
      // null gives GONE.
      price1 = "\uffe5" + price;


      // read TextUtils.isEmpty(goodsItem.price)
      priceEmpty = TextUtils.isEmpty(price);
      // read TextUtils.isEmpty(goodsItem.note)
      noteEmpty = TextUtils.isEmpty(note);
      if ((dirtyFlags & 0x5L) != 0) {
        if (priceEmpty) {
          dirtyFlags |= 0x10L;
        } else {
          dirtyFlags |= 0x8L;
        }
      }
      if ((dirtyFlags & 0x5L) != 0) {
        if (noteEmpty) {
          dirtyFlags |= 0x40L;
        } else {
          dirtyFlags |= 0x20L;
        }
      }


      // read TextUtils.isEmpty(goodsItem.price) ? View.GONE : View.VISIBLE
      priceViewVisibility = (TextUtils.isEmpty(price) ? View.GONE : View.VISIBLE);
      // read TextUtils.isEmpty(goodsItem.note) ? View.GONE : View.VISIBLE
      noteDividerVisibility = (TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
    }
    // Mask 0x6 puts the same listener on both the capsule view and the info layout on a listener
    // change or full refresh.
    if ((dirtyFlags & 0x6L) != 0) {

      ViewBindingAdapter2.setOnClickListener(this.capsuleView, clickListener, null);
      ViewBindingAdapter2.setOnClickListener(this.infoLayout, clickListener, null);
    }
    // Clip shapes depend on no variable, so they are applied only on a full refresh.
    if ((dirtyFlags & 0x4L) != 0) {

      ViewBindingAdapter2.setClipShape(this.capsuleView, "capsule", null);
      ViewBindingAdapter2.setClipShape(this.infoLayout, null, View.GONE);
      ViewBindingAdapter2.setClipShape(this.logoView, null, View.GONE);
    }
    if ((dirtyFlags & 0x5L) != 0) {

      // The logo call passes the ic_image_placeholder_64dp drawable, and a null logo URL is passed
      // through to the image loader.
      ImageBindingAdapter.loadImage(this.mBindingComponent, this.logoView, productGoodsLogo, null,
          R.drawable.ic_image_placeholder_64dp,
          0, null, null, null, null, null, null, null, null, null, null, true, null, null);

      TextViewBindingAdapter.setText(this.priceView, price1);

      this.priceView.setVisibility(priceViewVisibility);

      this.noteDivider.setVisibility(noteDividerVisibility);

      TextViewBindingAdapter.setText(this.titleView, productGoodsTitle);

      TextViewBindingAdapter.setText(this.noteView, note);
      // The note view reuses the divider's visibility, so an empty or null note hides the text and
      // its divider together.
      this.noteView.setVisibility(noteDividerVisibility);
    }
  }
}
