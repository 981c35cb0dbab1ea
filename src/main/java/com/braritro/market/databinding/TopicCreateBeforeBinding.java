/*
 * Wires the new-topic form: mapBindings fills a ten-slot array from the id map, and the
 * constructor casts each slot to its view. The only variable, the click listener, goes from
 * setListener or setVariable into a dirty flag. A later rebind runs executeBindings, which clears
 * the flag and gives the same listener to the submit, logo-pick and logo-remove buttons, so the
 * listener has to tell them apart by the clicked view. The binding's own lock guards every access
 * to the flag.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.braritro.market.R;

/**
 * Binding of the topic_create_before layout, the form of a new topic: its name, its logo (picked,
 * shown, removed) in a bordered frame, its description with a counter, and the submit button with the
 * hint shown while the topic is being reviewed. The listener takes the clicks of the buttons.
 */
public class TopicCreateBeforeBinding extends ViewDataBinding {
    /**
     * Ids map to slots 1 through 9 of the bindings array; slot 0 holds the root, which is read as
     * rootView.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.titleEdit, 1);
        sViewsWithIds.put(R.id.logoBorder, 2);
        sViewsWithIds.put(R.id.logoImage, 3);
        sViewsWithIds.put(R.id.logoSelect, 4);
        sViewsWithIds.put(R.id.logoRemove, 5);
        sViewsWithIds.put(R.id.descEdit, 6);
        sViewsWithIds.put(R.id.counterText, 7);
        sViewsWithIds.put(R.id.submitButton, 8);
        sViewsWithIds.put(R.id.reviewHint, 9);
    }

    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final EditText titleEdit;
    @NonNull
    public final FrameLayout logoBorder;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final TextView logoSelect;
    @NonNull
    public final TextView logoRemove;
    @NonNull
    public final EditText descEdit;
    @NonNull
    public final TextView counterText;
    @NonNull
    public final TextView submitButton;
    @NonNull
    public final TextView reviewHint;
    @Bindable
    protected OnClickListener mListener;
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to the one bit,
     * 1, which marks the listener as still to be applied.
     */
    private long mDirtyFlags = -1L;

    public TopicCreateBeforeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private TopicCreateBeforeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) bindings[0];
        this.titleEdit = (EditText) bindings[1];
        this.logoBorder = (FrameLayout) bindings[2];
        this.logoImage = (ImageView) bindings[3];
        this.logoSelect = (TextView) bindings[4];
        this.logoRemove = (TextView) bindings[5];
        this.descEdit = (EditText) bindings[6];
        this.counterText = (TextView) bindings[7];
        this.submitButton = (TextView) bindings[8];
        this.reviewHint = (TextView) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    public static TopicCreateBeforeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.topic_create_before, root, attachToRoot);
    }

    public static TopicCreateBeforeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TopicCreateBeforeBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    /**
     * Stores the listener, marks it dirty under the lock, reports the change under variable id 131
     * and asks for a rebind; the buttons receive it only when executeBindings runs.
     */
    public void setListener(@Nullable OnClickListener listener) {
        this.mListener = listener;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(131);
        super.requestRebind();
    }

    @Nullable
    public OnClickListener getListener() {
        return mListener;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 131 is the listener; any other id returns false, telling the caller that this binding
        // does not take that variable.
        if (131 == variableId) {
            setListener((OnClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since bit 1 is the only state there is to refresh.
            mDirtyFlags = 1L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Reading and clearing the flag under the lock means a setListener call made during
            // binding sets it again and gets its own pass; with nothing dirty, the views are left
            // alone.
            if (mDirtyFlags == 0) return;
            mDirtyFlags = 0;
        }
        // A null listener is passed through as is, which removes any listener the buttons had.
        submitButton.setOnClickListener(mListener);
        logoSelect.setOnClickListener(mListener);
        logoRemove.setOnClickListener(mListener);
    }
}
