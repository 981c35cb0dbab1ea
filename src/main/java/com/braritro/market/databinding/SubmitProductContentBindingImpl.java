/*
 * Binds the submit_product_content layout. One click listener goes on the advantage, disadvantage
 * and summary add-photo views, and the total score description text takes the accent theme colour.
 * No objects are observed, so work starts only from setClick or invalidateAll. Each of these sets
 * bits in mDirtyFlags and requests a rebind that executeBindings later consumes.
 */
package com.braritro.market.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.braritro.market.R;

public class SubmitProductContentBindingImpl extends SubmitProductContentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views are resolved by resource id, and the numbers are their slots 5 to 17 in the
        // bindings array. Slots 0 to 4 hold views marked by layout tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relative_view, 5);
        sViewsWithIds.put(R.id.total_score_view, 6);
        sViewsWithIds.put(R.id.linear_adapter_view, 7);
        sViewsWithIds.put(R.id.advantage_edit_text, 8);
        sViewsWithIds.put(R.id.advantage_photo_container, 9);
        sViewsWithIds.put(R.id.advantage_recycler_view, 10);
        sViewsWithIds.put(R.id.disadvantage_edit_text, 11);
        sViewsWithIds.put(R.id.disadvantage_photo_container, 12);
        sViewsWithIds.put(R.id.disadvantage_recycler_view, 13);
        sViewsWithIds.put(R.id.summary_edit_text, 14);
        sViewsWithIds.put(R.id.summary_photo_container, 15);
        sViewsWithIds.put(R.id.summary_recycler_view, 16);
        sViewsWithIds.put(R.id.space_view, 17);
    }
    // views
    @NonNull
    private final android.widget.ScrollView scrollView;

    /**
     * Scans the inflated tree into 18 slots, one per tracked view.
     */
    public SubmitProductContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private SubmitProductContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.EditText) bindings[8]
            , (android.widget.RelativeLayout) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.EditText) bindings[11]
            , (android.widget.RelativeLayout) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (com.braritro.market.widget.LinerAdapterLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.view.View) bindings[17]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.EditText) bindings[14]
            , (android.widget.RelativeLayout) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            );
        this.advantageAddPhotoView.setTag(null);
        this.disadvantageAddPhotoView.setTag(null);
        // Slot 0 holds a ScrollView that only this class keeps.
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.summaryAddPhotoView.setTag(null);
        this.totalScoreDescriptionView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidation bit. Both blocks in executeBindings test it, so the
                // first pass sets the listeners and the text colour.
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
        // Ids other than 8 and 30 are rejected with false, and a value of the wrong type throws
        // ClassCastException at the cast.
        if (8 == variableId) {
            setUiConfig((com.braritro.market.model.FeedUIConfig) variable);
        }
        else if (30 == variableId) {
            setClick((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUiConfig(@Nullable com.braritro.market.model.FeedUIConfig UiConfig) {
        this.mUiConfig = UiConfig;
    }
    public void setClick(@Nullable android.view.View.OnClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            // Bit 0x2 marks the listener, so the next pass reattaches it to the three add-photo
            // views without repeating the colour call.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setClick arriving mid-pass leaves
        // its bit for another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener click = mClick;

        // 0x6 covers either a new listener or a full invalidation.
        if ((dirtyFlags & 0x6L) != 0) {

            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.advantageAddPhotoView, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.disadvantageAddPhotoView, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.summaryAddPhotoView, click, (java.lang.Boolean) null);
        }
        // The colour depends on no variable, so only a full invalidation applies it again.
        if ((dirtyFlags & 0x4L) != 0) {

            bindingadapter.ThemeColorBinder.setTextColor(this.totalScoreDescriptionView, "colorAccent");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
