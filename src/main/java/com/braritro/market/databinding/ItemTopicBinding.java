/*
 * Binds a Topic to a topic row. setModel or setTransformer marks the binding dirty and requests a
 * rebind, and executeBindings, run later by the data binding library, copies the topic's title and
 * intro into the text views and loads its logo. A single dirty bit, read and written while
 * synchronized on the binding, records that a rebind is due. executeBindings clears that bit
 * before it reads the model, so a change made while it runs schedules another pass.
 * executeBindings never touches the follow and feed count views.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import bindingadapter.ImageBindingAdapter;
import com.braritro.market.R;
import com.braritro.market.app.OnBitmapTransformListener;
import com.braritro.market.model.Topic;

/**
 * Binding of the item_topic layout, a row of the topic list: the topic's logo, title and intro;
 * its list fills the follow and feed counts.
 */
public class ItemTopicBinding extends ViewDataBinding {
    /**
     * Maps view ids to slots in the array that mapBindings fills; slot 0 is the root, so 6 slots
     * are asked for.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.logo_view, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.description_view, 3);
        sViewsWithIds.put(R.id.follow_num_view, 4);
        sViewsWithIds.put(R.id.topic_num_view, 5);
    }

    @NonNull
    public final LinearLayout itemView;
    @NonNull
    public final ImageView logoView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView descriptionView;
    @NonNull
    public final TextView followNumView;
    @NonNull
    public final TextView topicNumView;
    @Bindable
    protected Topic mModel;
    @Bindable
    protected OnBitmapTransformListener mTransformer;
    /**
     * Starts with all bits set, so hasPendingBindings is true even before the constructor's
     * invalidateAll narrows it to bit 1.
     */
    private long mDirtyFlags = -1L;

    public ItemTopicBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ItemTopicBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.itemView = (LinearLayout) bindings[0];
        this.logoView = (ImageView) bindings[1];
        this.titleView = (TextView) bindings[2];
        this.descriptionView = (TextView) bindings[3];
        this.followNumView = (TextView) bindings[4];
        this.topicNumView = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public static ItemTopicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_topic, root, attachToRoot);
    }

    public static ItemTopicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemTopicBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    public void setModel(@Nullable Topic model) {
        // The field is written outside the lock; only the dirty bit is guarded.
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // 148 is the same id that setVariable dispatches on, and listeners registered for that
        // property id are told of the change.
        notifyPropertyChanged(148);
        super.requestRebind();
    }

    @Nullable
    public Topic getModel() {
        return mModel;
    }

    public void setTransformer(@Nullable OnBitmapTransformListener transformer) {
        this.mTransformer = transformer;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(253);
        super.requestRebind();
    }

    @Nullable
    public OnBitmapTransformListener getTransformer() {
        return mTransformer;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This is the generic entry that takes variables by id. Any other id returns false, so the
        // caller knows the variable was not taken, and a variable of the wrong type makes the cast
        // throw.
        if (148 == variableId) {
            setModel((Topic) variable);
        } else if (253 == variableId) {
            setTransformer((OnBitmapTransformListener) variable);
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
            // Nothing changed since the last pass, so the views are left as they are.
            if (mDirtyFlags == 0) return;
            mDirtyFlags = 0;
        }
        // A null model clears both texts and passes a null logo to loadImage together with the
        // placeholder drawable.
        String title = mModel != null ? mModel.getTitle() : null;
        titleView.setText(title);
        descriptionView.setText(mModel != null ? mModel.getIntro() : null);
        ImageBindingAdapter.loadImage(mBindingComponent, logoView, mModel != null ? mModel.getLogo() : null, null,
                R.drawable.ic_logo_placeholder, 0, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }
}
