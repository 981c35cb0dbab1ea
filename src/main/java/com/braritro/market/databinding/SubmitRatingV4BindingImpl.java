/*
 * Connects an included warning layout to this one. The click listener set here is forwarded into
 * the warning binding, and invalidation, pending checks, the lifecycle owner and each bind pass
 * all recurse into it. The included binding is registered as local field 0, so its changes arrive
 * through onFieldChange and mark this binding dirty. executeBindings forwards the listener,
 * applies one fixed clip shape on full refresh, then runs the included binding's own pass.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

import bindingadapter.ViewBindingAdapter2;

public class SubmitRatingV4BindingImpl extends SubmitRatingV4Binding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Thirteen slots in all; the feed_warning layout is included inside the view at slot 1,
        // and its binding is stored at slot 3.
        sIncludes = new IncludedLayouts(13);
        sIncludes.setIncludes(1
            , new String[] {"feed_warning"}
            , new int[] {3}
            , new int[] {R.layout.feed_warning});
        // Id-mapped views take slots 4–12; slots 0–2 are found by tag and slot 3 is the include.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button_row, 4);
        sViewsWithIds.put(R.id.content_layout2, 5);
        sViewsWithIds.put(R.id.footer_compose_view, 6);
        sViewsWithIds.put(R.id.edit_text, 7);
        sViewsWithIds.put(R.id.input_container, 8);
        sViewsWithIds.put(R.id.recycler_view, 9);
        sViewsWithIds.put(R.id.spacer, 10);
        sViewsWithIds.put(R.id.title_view3, 11);
        sViewsWithIds.put(R.id.header_layout, 12);
    }

    @NonNull
    private final FrameLayout topFrame;
    @NonNull
    private final FrameLayout middleFrame;
    @NonNull
    private final LinearLayout footerLayout;

    /**
     * Bits: 0x1 warning binding changed, 0x4 click listener, 0x8 full refresh.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SubmitRatingV4BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private SubmitRatingV4BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the slot that the included binding occupies once
        // registered below.
        super(bindingComponent, root, 1
                , (com.braritro.market.databinding.FeedWarningBinding) bindings[3]
                , (androidx.compose.ui.platform.ComposeView) bindings[12]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.EditText) bindings[7]
                , (android.widget.RelativeLayout) bindings[8]
                , (androidx.compose.ui.platform.ComposeView) bindings[6]
                , (android.widget.TextView) bindings[11]
                , (androidx.recyclerview.widget.RecyclerView) bindings[9]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.Space) bindings[10]
        );
        // Registers warningBinding as local field 0, which is what routes its changes to
        // onFieldChange.
        setContainedBinding(this.warningBinding);
        this.topFrame = (android.widget.FrameLayout) bindings[0];
        this.topFrame.setTag(null);
        this.middleFrame = (android.widget.FrameLayout) bindings[1];
        this.middleFrame.setTag(null);
        this.footerLayout = (android.widget.LinearLayout) bindings[2];
        this.footerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        // Invalidates the included binding as well, so a full refresh redraws its views too.
        warningBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, even when this binding has
        // no dirty bits of its own.
        if (warningBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (300 == variableId) {
            setUiConfig((com.braritro.market.model.FeedUIConfig) variable);
        } else if (50 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUiConfig(@Nullable com.braritro.market.model.FeedUIConfig UiConfig) {
        this.mUiConfig = UiConfig;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        // Sets 0x4 so the next pass forwards the new listener to the warning binding.
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Keeps the included binding on the same lifecycle owner as this one.
        this.warningBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeWarningBinding((com.braritro.market.databinding.FeedWarningBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Only field id 0 from the included binding counts as a change: it sets 0x1 and returns true,
     * and any other id returns false.
     */
    private boolean onChangeWarningBinding(FeedWarningBinding WarningBinding, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;

        // 0xc covers a listener change (0x4) and a full refresh (0x8); the included binding then
        // handles the new listener through its own setter.
        if ((dirtyFlags & 0xcL) != 0) {
            this.warningBinding.setClickListener(clickListener);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            ViewBindingAdapter2.setClipShape(this.footerLayout, null, 8);
        }
        // Runs the included binding's pending pass at the end of this one, so its views are
        // current when this pass returns.
        executeBindingsOn(warningBinding);
    }
}
