/*
 * Binds a subtitle string and a click listener onto this layout and tints several views with the
 * current theme accent. setSubTitle ORs 0x1 and setClickListenerValue ORs 0x2 into mDirtyFlags,
 * and each requests a rebind; invalidateAll sets 0x8, the full-refresh bit. executeBindings takes
 * and clears the mask under the lock. It then applies the theme colors only for 0x8, the listener
 * for 0x2 or 0x8, and the subtitle text for 0x1 or 0x8. No observable objects are watched, so only
 * those two setters and invalidateAll lead to view updates.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.ThemeManager;
import com.braritro.market.widget.view.KeyBoardLayout;
import com.google.android.material.card.MaterialCardView;

import bindingadapter.ThemeColorBinder;
import bindingadapter.ViewBindingAdapter2;

public class CreateAnythingListBindingImpl extends CreateAnythingListBinding {

    /**
     * Null because this layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 11 to 23 of the 24-slot bindings array are found by layout id through this table;
     * slots 0 to 10 are not listed.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * True while any bit set by a setter or by invalidateAll has not yet been consumed by
     * executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_layout, 11);
        sViewsWithIds.put(R.id.container_layout, 12);
        sViewsWithIds.put(R.id.overlay_frame, 13);
        sViewsWithIds.put(R.id.scroll_view, 14);
        sViewsWithIds.put(R.id.toolbar_layout, 15);
        sViewsWithIds.put(R.id.content_edit, 16);
        sViewsWithIds.put(R.id.title_edit, 17);
        sViewsWithIds.put(R.id.recycler_view, 18);
        sViewsWithIds.put(R.id.header_layout, 19);
        sViewsWithIds.put(R.id.bottom_layout, 20);
        sViewsWithIds.put(R.id.empty_layout, 21);
        sViewsWithIds.put(R.id.footer_layout, 22);
        sViewsWithIds.put(R.id.search_layout, 23);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    // bit mask of the bindings that still have to be executed
    private long mDirtyFlags = -1L;

    /**
     * mapBindings fills a 24-slot array from root. invalidateAll at the end of the private
     * constructor replaces the -1 initial mask with 0x8, so the first pass is a full refresh.
     */
    public CreateAnythingListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private CreateAnythingListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // 0 observable slots, which matches onFieldChange always returning false. Each cast
        // decides which layout slot becomes which base field, and a type mismatch throws
        // ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.ProgressBar) bindings[9]
                , (android.widget.TextView) bindings[8]
                , (com.google.android.material.card.MaterialCardView) bindings[10]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.LinearLayout) bindings[19]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.EditText) bindings[17]
                , (android.widget.EditText) bindings[16]
                , (android.widget.FrameLayout) bindings[22]
                , (android.widget.LinearLayout) bindings[21]
                , (android.widget.LinearLayout) bindings[23]
                , (com.braritro.market.widget.view.KeyBoardLayout) bindings[11]
                , (android.widget.FrameLayout) bindings[13]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[5]
                , (androidx.recyclerview.widget.RecyclerView) bindings[18]
                , (androidx.core.widget.NestedScrollView) bindings[14]
                , (android.widget.TextView) bindings[2]
                , (android.widget.LinearLayout) bindings[12]
                );
        // The tags that identified these mapped views are cleared once mapping is done.
        this.accentIcon.setTag(null);
        this.loadingBar.setTag(null);
        this.actionText.setTag(null);
        this.addProductBtn.setTag(null);
        this.contentLayout.setTag(null);
        this.closeView.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.leftIcon.setTag(null);
        this.centerIcon.setTag(null);
        this.emotionView.setTag(null);
        this.submitView.setTag(null);
        // setRootTag links the root view to this binding, and invalidateAll then schedules the
        // first pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only this path sets 0x8, so the tints and the card color are reapplied only on a full
     * refresh. An accent change shows only after invalidateAll.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * No observables are registered, so no change callback can request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Routes by variable id: 6 is the subtitle, 50 the click listener and 295 the raw subtitle.
     * Any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setSubTitle((java.lang.String) variable);
        }
        else if (50 == variableId) {
            setClickListenerValue((android.view.View.OnClickListener) variable);
        }
        else if (295 == variableId) {
            setSubTitleRaw((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * 0x1 reaches only the submitView text (mask 0x9).
     */
    @Override
    public void setSubTitle(@Nullable String SubTitle) {
        this.mSubTitle = SubTitle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    /**
     * 0x2 reaches the seven click targets (mask 0xa).
     */
    @Override
    public void setClickListenerValue(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    /**
     * Stores the value only. It sets no dirty bit and requests no rebind.
     */
    public void setSubTitleRaw(@Nullable String SubTitleRaw) {
        this.mSubTitleRaw = SubTitleRaw;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing the mask under the lock means a setter that runs during this pass
        // sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        String subTitle = this.mSubTitle;
        android.view.View.OnClickListener clickListener = this.mClickListener;
        long themeDirty = 0x8L & dirtyFlags;
        // ThemeManager is queried only on a full refresh. Otherwise colorAccent stays 0, and it is
        // never applied on that path because the tint block needs the same bit.
        int colorAccent = themeDirty != 0L ? ThemeManager.getInstance().getAccentColor() : 0;
        long subTitleDirty = 0x9L & dirtyFlags;
        long clickListenerDirty = dirtyFlags & 0xaL;
        if (themeDirty != 0L) {
            // The tints name the theme attribute "colorAccent", while the card background takes
            // the color value read from ThemeManager above.
            ThemeColorBinder.tintImage(this.accentIcon, "colorAccent");
            ThemeColorBinder.tintProgress(this.loadingBar, "colorAccent");
            ThemeColorBinder.tintText(this.actionText, "colorAccent");
            this.addProductBtn.setCardBackgroundColor(colorAccent);
        }
        // One listener goes to all seven views, including submitView, which also shows the
        // subtitle.
        if (clickListenerDirty != 0L) {
            ViewBindingAdapter2.setOnClickListener(this.addProductBtn, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.contentLayout, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.closeView, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.leftIcon, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.centerIcon, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.emotionView, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.submitView, clickListener, null);
        }
        // A full refresh (0x8) rewrites the text as well, so a subtitle set before the first pass
        // is shown.
        if (subTitleDirty != 0L) {
            TextViewBindingAdapter.setText(this.submitView, subTitle);
        }
    }
}
