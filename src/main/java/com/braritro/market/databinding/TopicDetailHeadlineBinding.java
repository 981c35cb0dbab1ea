/*
 * Shows one recommended feed in a topic's header: setModel or setVariable stores an Entity, marks
 * the binding dirty under its lock and requests a rebind. executeBindings later copies the
 * entity's type name and title into the two text views. The clickable root, clickView, comes from
 * slot 0 of the array that mapBindings fills, and the two texts come from the id map. Click
 * handling is left to the caller.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.braritro.market.R;
import com.braritro.market.model.Entity;

/**
 * Binding of the topic_detail_headline layout, a recommended feed in a topic's header: its kind
 * ("热门", "推荐"...) and its title.
 */
public class TopicDetailHeadlineBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.text_view, 1);
        sViewsWithIds.put(R.id.title_view, 2);
    }

    @NonNull
    public final LinearLayout clickView;
    @NonNull
    public final TextView textView;
    @NonNull
    public final TextView titleView;
    @Bindable
    protected Entity mModel;
    /**
     * Starts with every bit set; the constructor's invalidateAll then leaves only bit 1, the
     * model.
     */
    private long mDirtyFlags = -1L;

    public TopicDetailHeadlineBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private TopicDetailHeadlineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.clickView = (LinearLayout) bindings[0];
        this.textView = (TextView) bindings[1];
        this.titleView = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public static TopicDetailHeadlineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.topic_detail_headline, root, attachToRoot);
    }

    public static TopicDetailHeadlineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TopicDetailHeadlineBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    public void setModel(@Nullable Entity model) {
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // 148 is this binding's variable id for the model, and observers of it are told before the
        // rebind is queued.
        notifyPropertyChanged(148);
        super.requestRebind();
    }

    @Nullable
    public Entity getModel() {
        return mModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the model is accepted; other ids return false, so the caller knows the value was
        // not applied.
        if (148 == variableId) {
            setModel((Entity) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // If nothing changed since the last pass, the texts are kept as they are; otherwise
            // the flag is cleared first, so a setModel during binding schedules another pass.
            if (mDirtyFlags == 0) return;
            mDirtyFlags = 0;
        }
        // With no model both texts are set to null, which empties them; for example,
        // setModel(null) after showing a feed blanks both the type name and the title.
        textView.setText(mModel != null ? mModel.getEntityTypeName() : null);
        titleView.setText(mModel != null ? mModel.getTitle() : null);
    }
}
