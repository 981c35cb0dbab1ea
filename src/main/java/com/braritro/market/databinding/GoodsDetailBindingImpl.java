/*
 * Fills the goods detail views from a FeedGoods item and a click listener, and drives three nested
 * bindings for the included loading, toolbar and tag layouts. Each setter stores its value, ORs a
 * bit into mDirtyFlags and requests a rebind. executeBindings takes a snapshot of the flags,
 * clears them, and runs only the blocks whose mask matches a set bit. Bit 0x20 triggers every
 * block and is what invalidateAll sets, so the constructor's final call applies everything once.
 * Changes reported by the nested bindings arrive through onFieldChange as bits 0x1 to 0x4, and
 * each pass ends by executing the nested bindings.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braritro.market.model.FeedGoods;
import com.braritro.market.R;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ThemeColorBinder;
import bindingadapter.ViewBindingAdapter2;

public class GoodsDetailBindingImpl extends GoodsDetailBinding {

    /**
     * The view in slot 0 contains the loading_view include, which is bound into slot 9. Slot 1
     * contains user_toolbar (slot 8) and slot 3 contains text_with_tags (slot 7). The size 19
     * matches the slot count passed to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    static {
        includedLayouts = new androidx.databinding.ViewDataBinding.IncludedLayouts(19);
        includedLayouts.setIncludes(0, 
            new String[] {"loading_view"},
            new int[] {9},
            new int[] {R.layout.loading_view});
        includedLayouts.setIncludes(1, 
            new String[] {"user_toolbar"},
            new int[] {8},
            new int[] {R.layout.user_toolbar});
        includedLayouts.setIncludes(3, 
            new String[] {"text_with_tags"},
            new int[] {7},
            new int[] {R.layout.text_with_tags});
    }
    /**
     * Views found by id take slots 10 to 18; slots 0 to 6 are tagged views and slots 7 to 9 hold
     * the included bindings.
     */
    @Nullable
    private static final android.util.SparseIntArray viewIds = new android.util.SparseIntArray();
    static {
        viewIds.put(R.id.coordinator, 10);
        viewIds.put(R.id.app_bar, 11);
        viewIds.put(R.id.spacer2, 12);
        viewIds.put(R.id.expanded_slot1, 13);
        viewIds.put(R.id.subtitle_view3, 14);
        viewIds.put(R.id.category_view, 15);
        viewIds.put(R.id.tabs_slot, 16);
        viewIds.put(R.id.toolbar, 17);
        viewIds.put(com.braritro.market.R.id.view_pager, 18);
    }
    /**
     * A bound view with no public field; it is the container of the text-with-tags include and is
     * kept so its tag can be cleared.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView3;

    public GoodsDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, includedLayouts, viewIds));
    }
    private GoodsDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 here is the local field count, covering the nested bindings that onFieldChange
        // handles as ids 0 to 2.
        super(bindingComponent, root, 3
            , (android.widget.LinearLayout) bindings[5]
            , (com.braritro.market.widget.view.AlphableAppBarLayout) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[10]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageView) bindings[2]
            , (com.braritro.market.databinding.LoadingViewBinding) bindings[9]
            , (com.braritro.market.widget.DrawSystemBarFrameLayout) bindings[0]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.Space) bindings[12]
            , (com.braritro.market.widget.view.IgnoreInsetFrameLayout) bindings[1]
            , (com.braritro.market.widget.view.TabLayout) bindings[16]
            , (com.braritro.market.databinding.TextWithTagsBinding) bindings[7]
            , (androidx.appcompat.widget.Toolbar) bindings[17]
            , (com.braritro.market.databinding.UserToolbarBinding) bindings[8]
            , (com.braritro.market.widget.slidr.ScrollStateViewPager) bindings[18]
            );
        this.linearLayout.setTag(null);
        this.titleView.setTag(null);
        this.fab.setTag(null);
        this.coverImage.setTag(null);
        // Registering each nested binding as contained routes its rebind requests through this
        // binding.
        setContainedBinding(this.loadingView);
        this.drawSystemBarLayout.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.ignoreInsetLayout.setTag(null);
        setContainedBinding(this.textWithTags);
        setContainedBinding(this.userToolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-rebind bit, and every guarded block in executeBindings tests a
                // mask that includes it.
                mDirtyFlags = 0x20L;
        }
        // Nested bindings keep their own flags, so each is invalidated separately.
        textWithTags.invalidateAll();
        userToolbar.invalidateAll();
        loadingView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any nested binding also counts, checked in the order tags, toolbar,
        // loading view.
        if (textWithTags.hasPendingBindings()) {
            return true;
        }
        if (userToolbar.hasPendingBindings()) {
            return true;
        }
        if (loadingView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Id 207 selects the goods item and id 50 the click listener; any other id returns
            // false and changes nothing.
            if (207 == variableId) {
                setFeedGoods((com.braritro.market.model.FeedGoods) variable);
            }
            else if (50 == variableId) {
                setClickListener((android.view.View.OnClickListener) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFeedGoods(@Nullable FeedGoods feedGoods) {
        this.feedGoods = feedGoods;
        synchronized(this) {
                // 0x8 is the goods bit, which executeBindings tests through mask 0x28 together
                // with the full-rebind bit.
                mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
                // 0x10 is the listener bit, tested through mask 0x30.
                mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case numbers are local field ids: 0 is the user toolbar, 1 the loading view and 2
        // the tags layout. Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeUserToolbar((com.braritro.market.databinding.UserToolbarBinding) object, fieldId);
            case 1 :
                return onChangeLoadingView((com.braritro.market.databinding.LoadingViewBinding) object, fieldId);
            case 2 :
                return onChangeTextWithTags((com.braritro.market.databinding.TextWithTagsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUserToolbar(com.braritro.market.databinding.UserToolbarBinding object, int fieldId) {
        // Only field id 0 from the child sets bit 0x1; any other field id is ignored and returns
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoadingView(com.braritro.market.databinding.LoadingViewBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTextWithTags(com.braritro.market.databinding.TextWithTagsBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The same owner is passed on to each nested binding.
        super.setLifecycleOwner(lifecycleOwner);
        textWithTags.setLifecycleOwner(lifecycleOwner);
        userToolbar.setLifecycleOwner(lifecycleOwner);
        loadingView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears the flags under the lock, so bits a setter sets during this
        // pass are kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.braritro.market.model.FeedGoods feedGoods = this.feedGoods;
        android.view.View.OnClickListener clickListener = this.clickListener;
        java.lang.String feedGoodsTitle = null;
        java.lang.String feedGoodsCover = null;
        java.lang.String feedGoodsCategoryName = null;
        boolean feedGoodsCategoryNameIsEmpty = false;
        int categoryViewVISIBLEFeedGoodsCategoryNameViewGONE = 0;

        // Mask 0x28 matches when the goods item changed or on a full rebind; for example, flags
        // 0x8 give 0x8 & 0x28 = 0x8, which is non-zero. With a null item all three strings stay
        // null, TextUtils.isEmpty(null) is true, and the visibility becomes GONE.
        if ((dirtyFlags & 0x28L) != 0) {
                if (feedGoods != null) {
                    // read feedGoods.title
                    feedGoodsTitle = feedGoods.getTitle();
                    // read feedGoods.categoryName
                    feedGoodsCategoryName = feedGoods.getCategoryName();
                    // read feedGoods.cover
                    feedGoodsCover = feedGoods.getCover();
                }


                // read TextUtils.isEmpty(feedGoods.categoryName)
                feedGoodsCategoryNameIsEmpty = android.text.TextUtils.isEmpty(feedGoodsCategoryName);
            if((dirtyFlags & 0x28L) != 0) {
                if(feedGoodsCategoryNameIsEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read (TextUtils.isEmpty(feedGoods.categoryName))?(View.GONE):(View.VISIBLE)
                categoryViewVISIBLEFeedGoodsCategoryNameViewGONE = ((feedGoodsCategoryNameIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Fixed styling that depends on no input, applied only on a full rebind such as the one
        // the constructor triggers.
        if ((dirtyFlags & 0x20L) != 0) {
                ViewBindingAdapter2.setClipShape(this.linearLayout, "capsule", null);
                ViewBindingAdapter2.setClipShape(this.titleView, null, 4);
                ThemeColorBinder.bindAccent(this.fab, "colorAccent");
                ViewBindingAdapter2.setClipShape(this.coverImage, null, 8);
                this.userToolbar.setDefaults(null);
        }
        if ((dirtyFlags & 0x28L) != 0) {
                // The title view shows the category name and is hidden when that name is empty or
                // null.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, feedGoodsCategoryName);
                this.titleView.setVisibility(categoryViewVISIBLEFeedGoodsCategoryNameViewGONE);
                // Loads the cover string into the image with a placeholder drawable; a null cover
                // is passed through unchanged.
                ImageBindingAdapter.loadImage(mBindingComponent, this.coverImage, feedGoodsCover, null, R.drawable.ic_logo_placeholder, 0, null, null, null, null, null, null, null, null, null, null, java.lang.Boolean.TRUE, null, null);
                this.userToolbar.setCover(feedGoodsCover);
                this.userToolbar.setTitle(feedGoodsTitle);
        }
        // Mask 0x30 covers the listener bit and a full rebind, so a listener change alone updates
        // the clicks without rereading the goods item. For flags 0x10, 0x10 & 0x28 = 0 skips the
        // goods block, while 0x10 & 0x30 = 0x10 runs this one.
        if ((dirtyFlags & 0x30L) != 0) {
                ViewBindingAdapter2.setOnClickListener(this.coverImage, clickListener, null);
                this.userToolbar.setClickListener(clickListener);
        }
        // Nested bindings run last, so the values set on them above are applied in the same pass.
        executeBindingsOn(textWithTags);
        executeBindingsOn(userToolbar);
        executeBindingsOn(loadingView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userToolbar
        flag 1 (0x2L): loadingView
        flag 2 (0x4L): textWithTags
        flag 3 (0x8L): feedGoods
        flag 4 (0x10L): clickListener
        flag 5 (0x20L): full rebind
        flag 6 (0x40L): !feedGoods.categoryName.empty
        flag 7 (0x80L): feedGoods.categoryName.empty
    flag mapping end*/
}
