/*
 * Binds a goods record, a UI config and one click listener onto the views of this layout, where
 * goods decide which of two panels shows. Each setter stores its value, sets one bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes the bits under the lock and
 * refreshes only the view groups whose inputs changed. Goods drive the panel swap, cover, price
 * and title. The UI config drives two labels, the edit hint and the header and delete-icon
 * visibility. Fixed clip shapes are applied only after a full invalidation.
 */
package com.braritro.market.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.braritro.market.model.FeedGoods;
import com.braritro.market.model.FeedUIConfig;
import com.braritro.market.R;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

public class SubmitFeedGoodsBindingImpl extends SubmitFeedGoodsBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_frame, 13);
        sViewsWithIds.put(R.id.rating_label, 14);
        sViewsWithIds.put(R.id.rating_bar, 15);
        sViewsWithIds.put(R.id.check_box_container, 16);
        sViewsWithIds.put(R.id.anonymous_check_box, 17);
        sViewsWithIds.put(R.id.agree_check_box, 18);
        sViewsWithIds.put(R.id.spacer_end, 19);
        sViewsWithIds.put(R.id.footer_layout3, 20);
        sViewsWithIds.put(R.id.recycler_view, 21);
        sViewsWithIds.put(R.id.divider_line, 22);
    }

    /**
     * Views at slots 0, 1, 2, 4 and 7 that executeBindings writes to but that are not passed to
     * the superclass constructor; holding them here keeps them reachable.
     */
    @NonNull
    private final LinearLayout contentLayout;
    @NonNull
    private final ImageView coverImage;
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final TextView priceText;
    @NonNull
    private final ImageView thumbnailImage;

    /**
     * One bit per pending change: 0x1 goods, 0x2 UI config, 0x4 click listener, 0x8 full refresh.
     * It starts all-ones, but the constructor's invalidateAll replaces that with 0x8 before any
     * pass runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SubmitFeedGoodsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and returns 23 entries, slots 0 to 22, which the private
        // constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    private SubmitFeedGoodsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.CheckBox) bindings[18]
                , (android.widget.LinearLayout) bindings[16]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[12]
                , (android.widget.LinearLayout) bindings[13]
                , (android.view.View) bindings[22]
                , (android.widget.EditText) bindings[8]
                , (android.widget.RelativeLayout) bindings[10]
                , (com.braritro.market.widget.view.BadBadRatingBar) bindings[15]
                , (android.widget.TextView) bindings[14]
                , (androidx.recyclerview.widget.RecyclerView) bindings[21]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.TextView) bindings[3]
                , (android.widget.Space) bindings[19]
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.CheckBox) bindings[17]
        );
        // These tags were only needed by mapBindings to locate the views, so they are cleared once
        // each view is held.
        this.pickerLayout.setTag(null);
        this.addImageIcon.setTag(null);
        this.priceLabel.setTag(null);
        this.linkLabel.setTag(null);
        this.commentEdit.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.coverImage = (android.widget.ImageView) bindings[2];
        this.coverImage.setTag(null);
        this.priceText = (android.widget.TextView) bindings[4];
        this.priceText.setTag(null);
        this.thumbnailImage = (android.widget.ImageView) bindings[7];
        this.thumbnailImage.setTag(null);
        this.headerLayout.setTag(null);
        this.deleteIcon.setTag(null);
        this.hintText.setTag(null);
        setRootTag(root);
        // Sets 0x8 so the first pass runs every block, including the clip shapes that run on no
        // other bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 falls inside every mask the pass tests (0x9, 0xa, 0xc and 0x8), so this one bit
            // rebinds every view group.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (112 == variableId) {
            setGoods((com.braritro.market.model.FeedGoods) variable);
        } else if (300 == variableId) {
            setUiConfig((com.braritro.market.model.FeedUIConfig) variable);
        } else if (50 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setGoods(@Nullable com.braritro.market.model.FeedGoods Goods) {
        // The field is written before the bit is set, so a pass that sees 0x1 also sees the new
        // value; the rebind request then schedules that pass.
        this.mGoods = Goods;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    public void setUiConfig(@Nullable com.braritro.market.model.FeedUIConfig UiConfig) {
        this.mUiConfig = UiConfig;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(300);
        super.requestRebind();
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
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
        // Copying and clearing under the lock means a setter running during this pass sets a fresh
        // bit and gets its own later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once into a local, so the whole pass works from one snapshot even
        // if a setter replaces a field meanwhile.
        FeedGoods goods = mGoods;
        FeedUIConfig uiConfig = mUiConfig;
        View.OnClickListener clickListener = mClickListener;
        String goodsTitle = null;
        String goodsCover = null;
        String stringValueOfGoodsPrice = null;
        int contentLayoutVisibility = 0;
        int pickerLayoutVisibility = 0;
        int priceTextVisibility = 0;
        String uiConfigCommentBoardTip1 = null;
        String uiConfigCommentBoardTip2 = null;
        String uiConfigEditTextHint = null;
        boolean booleanUiConfigPickPhotoItemVisible = false;
        boolean booleanUiConfigPickPhotoContainerVisible = false;
        int deleteIconVisibility = 0;
        int headerLayoutVisibility = 0;

        // Runs when goods changed (0x1) or on full refresh (0x8). Example: goods with a title and
        // an empty price give content VISIBLE, picker GONE and price text GONE. Null goods give
        // content GONE and picker VISIBLE; the price stays null, which counts as empty, so the
        // price text is GONE too.
        if ((dirtyFlags & 0x9L) != 0) {
            String goodsPrice = null;
            if (goods != null) {
                // read FeedGoods.title
                goodsTitle = goods.getTitle();
                // read FeedGoods.price
                goodsPrice = goods.getPrice();
                // read FeedGoods.cover
                goodsCover = goods.getCover();
            }
            boolean goodsIsNull = goods == null;
            boolean goodsIsNotNull = goods != null;
            // These branches only set bits in the local copy, which is dropped when the pass ends,
            // so they never reach mDirtyFlags.
            if ((dirtyFlags & 0x9L) != 0) {
                if (goodsIsNull) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (goodsIsNotNull) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // read FeedGoods.price (it carries its currency sign)
            stringValueOfGoodsPrice = goodsPrice;
            // TextUtils.isEmpty is true for both null and "", so a missing price and a blank one
            // hide the price view alike.
            boolean goodsPriceEmpty = TextUtils.isEmpty(goodsPrice);
            contentLayoutVisibility = goodsIsNull ? View.GONE : View.VISIBLE;
            pickerLayoutVisibility = goodsIsNotNull ? View.GONE : View.VISIBLE;
            if ((dirtyFlags & 0x9L) != 0) {
                if (goodsPriceEmpty) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            priceTextVisibility = goodsPriceEmpty ? View.GONE : View.VISIBLE;
        }

        // Runs when the UI config changed (0x2) or on full refresh. With a null config every text
        // stays null and both flags stay false, so the labels and hint are cleared and the delete
        // icon is GONE.
        if ((dirtyFlags & 0xaL) != 0) {
            boolean booleanUiConfigRemoveVideoViewVisible = false;
            if (uiConfig != null) {
                // read FeedUIConfig.commentBoardTip2
                uiConfigCommentBoardTip2 = uiConfig.commentBoardTip2();
                // read FeedUIConfig.isRemoveVideoViewVisible()
                booleanUiConfigRemoveVideoViewVisible = uiConfig.isRemoveVideoViewVisible();
                // read FeedUIConfig.commentBoardTip1
                uiConfigCommentBoardTip1 = uiConfig.commentBoardTip1();
                // read FeedUIConfig.isPickPhotoItemVisible()
                booleanUiConfigPickPhotoItemVisible = uiConfig.isPickPhotoItemVisible();
                // read FeedUIConfig.editTextHint
                uiConfigEditTextHint = uiConfig.editTextHint();
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (booleanUiConfigRemoveVideoViewVisible) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (booleanUiConfigPickPhotoItemVisible) {
                    // This is the only place 0x2000 is set, and only while
                    // isPickPhotoItemVisible() is true; it gates the container read below.
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
            // read (FeedUIConfig.isRemoveVideoViewVisible()) ? (View.VISIBLE) : (View.GONE)
            deleteIconVisibility = booleanUiConfigRemoveVideoViewVisible ? View.VISIBLE : View.GONE;
        }

        // isPickPhotoContainerVisible() is called only in a pass where the config was read and its
        // pick-photo item is visible; otherwise the container flag keeps its false default.
        if ((dirtyFlags & 0x2000L) != 0 && uiConfig != null) {
            // read FeedUIConfig.isPickPhotoContainerVisible()
            booleanUiConfigPickPhotoContainerVisible = uiConfig.isPickPhotoContainerVisible();
        }

        if ((dirtyFlags & 0xaL) != 0) {
            // the photo container is only shown while the pick-photo item is visible
            if (!booleanUiConfigPickPhotoItemVisible) {
                booleanUiConfigPickPhotoContainerVisible = false;
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (booleanUiConfigPickPhotoContainerVisible) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            headerLayoutVisibility = booleanUiConfigPickPhotoContainerVisible ? View.VISIBLE : View.GONE;
        }

        // Goods-driven views are written only when goods changed or on full refresh, so a
        // listener-only change does not reload the cover image.
        if ((dirtyFlags & 0x9L) != 0) {
            this.pickerLayout.setVisibility(pickerLayoutVisibility);
            this.contentLayout.setVisibility(contentLayoutVisibility);
            // Passes the cover value and a fixed placeholder drawable; every other argument is a
            // constant.
            ImageBindingAdapter.loadImage(this.mBindingComponent, this.coverImage, goodsCover, null, R.drawable.ic_image_placeholder_64dp, 0, null, null, null, null, null, null, null, null, null, null, Boolean.TRUE, null, null);
            TextViewBindingAdapter.setText(this.priceText, stringValueOfGoodsPrice);
            this.priceText.setVisibility(priceTextVisibility);
            // hintText shows the goods title, so null goods or a null title clear it.
            TextViewBindingAdapter.setText(this.hintText, goodsTitle);
        }
        // The same listener goes to the picker, the add-image icon and the delete icon, so one
        // listener must tell the three apart by the view it receives.
        if ((dirtyFlags & 0xcL) != 0) {
            ViewBindingAdapter2.setOnClickListener(this.pickerLayout, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.addImageIcon, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.deleteIcon, clickListener, null);
        }
        // The clip shapes are constants, so they are applied only after invalidateAll and not on
        // every variable change.
        if ((dirtyFlags & 0x8L) != 0) {
            ViewBindingAdapter2.setClipShape(this.pickerLayout, null, 8);
            ViewBindingAdapter2.setClipShape(this.addImageIcon, "oval", null);
            ViewBindingAdapter2.setClipShape(this.contentLayout, null, 8);
            ViewBindingAdapter2.setClipShape(this.coverImage, null, 8);
            ViewBindingAdapter2.setClipShape(this.thumbnailImage, null, 8);
        }
        // Config-driven texts: priceLabel gets the first comment-board tip, linkLabel the second,
        // and commentEdit the hint.
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.priceLabel, uiConfigCommentBoardTip1);
            TextViewBindingAdapter.setText(this.linkLabel, uiConfigCommentBoardTip2);
            this.commentEdit.setHint(uiConfigEditTextHint);
            this.headerLayout.setVisibility(headerLayoutVisibility);
            this.deleteIcon.setVisibility(deleteIconVisibility);
        }
    }
}
