/*
 * Binds two variables, a title string and a checked flag, onto a form layout. The text goes into
 * titleText, and the flag picks the color of hintText from ThemeManager. Setters store the value,
 * set a bit in mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits
 * and updates only the views whose inputs changed. Bit 0x1 marks text, 0x2 marks checked and 0x4 a
 * full refresh, while 0x8 and 0x10 are used only inside executeBindings to choose the color.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ViewCustomProductFormBindingImpl extends ViewCustomProductFormBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slots 0 to 2 (the root, titleText and
     * hintText) are not listed here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contentScrollView, 3);
        sViewsWithIds.put(R.id.usernameInputText, 4);
        sViewsWithIds.put(R.id.deleteFrameLayout, 5);
        sViewsWithIds.put(R.id.deleteButton, 6);
        sViewsWithIds.put(R.id.checkButton, 7);
        sViewsWithIds.put(R.id.checkFrameLayout, 8);
        sViewsWithIds.put(R.id.replyEditText, 9);
        sViewsWithIds.put(R.id.inputRecyclerView, 10);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Read and written only inside synchronized(this) blocks, so a setter running during
     * executeBindings either lands before the snapshot or stays set for the next pass.
     */
    private long mDirtyFlags;

    public ViewCustomProductFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the size of the bindings array, slots 0 to 10, matching the highest index in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ViewCustomProductFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast takes a slot from mapBindings; the order must match the superclass
        // constructor's parameters, or a view lands in the wrong field or the cast fails.
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (NestedScrollView) bindings[3]
                , (RecyclerView) bindings[10]
                , (ImageView) bindings[7]
                , (FrameLayout) bindings[5]
                , (ImageView) bindings[8]
                , (ImageView) bindings[6]
                , (EditText) bindings[9]
                , (EditText) bindings[4]
                , (TextView) bindings[1]
        );
        this.hintText.setTag(null);
        this.mDirtyFlags = -1L;
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Schedules the first binding, so the title and hint color are set even if no variable is
        // ever assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, because 0x4 alone already falls under both the text mask
            // 0x5 and the color mask 0x6 in executeBindings.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 290 routes to text and 172 to checked, the same ids the setters pass to
        // notifyPropertyChanged; any other id returns false to show this binding does not own it.
        // The casts throw on a wrong type, and a null for checked fails when unboxed.
        if (290 == variableId) {
            setText((String) variable);
        } else if (172 == variableId) {
            setChecked((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setChecked(boolean Checked) {
        // The field is written before the bit is set, so executeBindings, which reads the field
        // after taking the bits, sees the new value.
        this.checked = Checked;
        synchronized (this) {
            mDirtyFlags |= 0b10L;
        }
        notifyPropertyChanged(172);
        super.requestRebind();
    }

    @Override
    public void setText(@Nullable String Text) {
        this.text = Text;
        synchronized (this) {
            mDirtyFlags |= 0b1L;
        }
        notifyPropertyChanged(290);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the bits under the lock means a setter call that arrives while views
        // are updated sets fresh bits for a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String text = this.text;
        boolean Checked = this.checked;
        // 0x6 means checked (0x2) or full refresh (0x4). Example: after setChecked(true) the bits
        // are 0x2, 0x2 & 0x6 is nonzero, 0x10 is added, only the checked color is fetched and set
        // on hintText, and 0x2 & 0x5 is zero, so titleText is left alone.
        if ((dirtyFlags & 0x6L) != 0) {
            if (Checked) {
                dirtyFlags |= 0x10L;
            } else {
                dirtyFlags |= 0x8L;
            }
        }
        int UnCheckedMiscColor = 0;
        if ((dirtyFlags & 0x8L) != 0) {
            UnCheckedMiscColor = ThemeManager.getInstance().getUncheckedTextColor();
        }
        int CheckedMiscColor = 0;
        if ((dirtyFlags & 0x10L) != 0) {
            CheckedMiscColor = ThemeManager.getInstance().getCheckedTextColor();
        }
        int CheckedMiscColorCheckedMiscColorUnCheckedMiscColor = 0;
        if ((dirtyFlags & 0x6L) != 0) {
            if (Checked) {
                CheckedMiscColorCheckedMiscColorUnCheckedMiscColor = CheckedMiscColor;
            } else {
                CheckedMiscColorCheckedMiscColorUnCheckedMiscColor = UnCheckedMiscColor;
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.hintText.setTextColor(CheckedMiscColorCheckedMiscColorUnCheckedMiscColor);
        }
        // 0x5 means text (0x1) or full refresh (0x4); after setText alone the bits are 0x1, so the
        // title is updated and the color branch above is skipped.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, text);
        }
    }
}
