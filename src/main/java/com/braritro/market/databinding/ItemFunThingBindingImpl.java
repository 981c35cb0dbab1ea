/*
 * Binds a FunThings item, a label string and a click listener onto a card layout. Each setter
 * stores its value, sets one bit in dirtyFlags and requests a rebind. executeBindings later takes
 * and clears the bits under the object lock and refreshes only the views whose bit group is set.
 * Bit 0x1 is the item, 0x2 the label, 0x4 the listener and 0x8 a full refresh, which every group
 * check also matches.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.braritro.market.R;
import com.braritro.market.model.FunThings;
import com.braritro.market.model.UserInfo;
import com.braritro.market.widget.AspectRatioImageView;
import com.braritro.market.widget.ScaleImageView;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

public class ItemFunThingBindingImpl extends ItemFunThingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ScaleImageView badgeImage;
    @NonNull
    private final ImageView avatarView;
    @NonNull
    private final TextView labelView;
    // bit flags of the bindings that still have to be executed
    private long dirtyFlags = -1L;

    static {
        sIncludes = null;
        // Only the footer view is found through its id, into slot 7 of the eight-slot bindings
        // array; the other slots are filled from the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.footer_view, 7);
    }

    public ItemFunThingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view once and returns eight views, indexed to match the casts
        // in the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ItemFunThingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (CardView) bindings[0]
            , (AspectRatioImageView) bindings[2]
            , (FrameLayout) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[7]
        );
        // Clearing each tag after lookup frees the view tags that mapBindings used; the root
        // instead is tied to this binding through setRootTag.
        this.cardView.setTag(null);
        this.coverImage.setTag(null);
        this.container.setTag(null);
        this.badgeImage = (ScaleImageView) bindings[3];
        this.badgeImage.setTag(null);
        this.avatarView = (ImageView) bindings[5];
        this.avatarView.setTag(null);
        this.labelView = (TextView) bindings[6];
        this.labelView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Forces a first full bind, because the initial -1 is replaced by the single refresh bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 0x8 is included in every mask that
            // executeBindings tests, so it alone refreshes every view and pending per-variable
            // bits add nothing.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, that is, between a setter call or invalidateAll and the
            // next executeBindings run.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown ids return false so the caller can tell this layout has no such variable; a
        // value of the wrong type throws ClassCastException at the cast.
        if (207 == variableId) {
            setFunThings((FunThings) variable);
        } else if (125 == variableId) {
            setLabel((String) variable);
        } else if (50 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFunThings(@Nullable FunThings funThings) {
        // There is no equality check, so setting the same item again still marks it dirty and
        // schedules a rebind.
        this.funThings = funThings;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }

    @Override
    public void setLabel(@Nullable String label) {
        this.label = label;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(125);
        super.requestRebind();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    /**
     * Returns false because no observable fields are registered (the local field count is 0), so
     * no field change can dirty this binding.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The pending bits are copied and cleared in one locked step, so a setter called while
        // views are being updated sets a fresh bit and triggers another pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int recommendCount = 0;
        UserInfo userInfo = null;
        String coverPic = null;
        FunThings funThings = this.funThings;
        String userAvatar = null;
        String label = this.label;
        String title1 = null;
        View.OnClickListener clickListener = this.clickListener;
        boolean isRecommend = false;
        int booleanInt = 0;

        // Mask 0x9 matches a new item or a full refresh. With a null item every value keeps its
        // default: no cover or avatar URL, no title and a recommend count of 0.
        if ((dirtyFlags & 0x9L) != 0) {

            if (funThings != null) {
                // read funThings.recommend
                recommendCount = funThings.getRecommend();
                // read funThings.userInfo
                userInfo = funThings.getUserInfo();
                // read funThings.coverPic
                coverPic = funThings.getCoverPic();
                // read funThings.title
                title1 = funThings.getTitle();
            }


            // Example: a recommend count of 3 makes the badge VISIBLE, while 0 or a null item
            // makes it GONE.
            isRecommend = recommendCount > 0;
            if ((dirtyFlags & 0x9L) != 0) {
                if (isRecommend) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // The avatar URL is read only when the item has user info; otherwise null is passed on
            // to the image loader.
            if (userInfo != null) {
                // read funThings.userInfo.userAvatar
                userAvatar = userInfo.getUserAvatar();
            }
            booleanInt = isRecommend ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // The cover call passes the placeholder_image_big drawable in the position where the
            // avatar call below passes 0.
            ImageBindingAdapter.loadImage(this.mBindingComponent, this.coverImage, coverPic, null,
                R.drawable.placeholder_image_big,
                0, null, null, null, null, null, null, null, null, null, null, null, null, null);
            this.badgeImage.setVisibility(booleanInt);
            ImageBindingAdapter.loadImage(this.mBindingComponent, this.avatarView, userAvatar,
                null, 0, 0, null, null, null, null, null, null, null, null, null, null, null, null, null);
            TextViewBindingAdapter.setText(this.titleView, title1);
        }

        // Mask 0xc resets the container's listener on a listener change or a full refresh; a null
        // listener is passed through as is.
        if ((dirtyFlags & 0xcL) != 0) {

            ViewBindingAdapter2.setOnClickListener(this.container, clickListener, null);
        }
        // Clip shapes depend on no variable, so they are applied only on a full refresh, such as
        // the one queued by the constructor.
        if ((dirtyFlags & 0x8L) != 0) {

            ViewBindingAdapter2.setClipShape(this.badgeImage, null, 3);
            ViewBindingAdapter2.setClipShape(this.avatarView, "oval", null);
        }
        // Mask 0xa sets the label text on a label change or full refresh, independent of the item.
        if ((dirtyFlags & 0xaL) != 0) {

            TextViewBindingAdapter.setText(this.labelView, label);
        }
    }
}
