/*
 * Binds a user-row layout whose image view shows an avatar loaded from a string, with a bitmap
 * transformer handed to the image adapter. setAvatar and setTransformer each store their value,
 * set their own dirty bit and request a rebind. executeBindings then passes both values to
 * ImageViewBindingAdapters.setImageUriWithContext. The user-name TextView is exposed as userName
 * and never written here.
 */
package com.braritro.market.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.R;

public class MainGroupUserPartBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // userName is found by id into slot 2; iconView and the root are tagged views in slots 1
        // and 0.
        sViewsWithIds.put(R.id.user_name, 2);
    }

    /**
     * Bits: 0x1 transformer, 0x2 avatar, 0x4 full rebind. -1 stands for all of them until the
     * constructor's invalidateAll sets 0x4.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final android.widget.ImageView iconView;
    @Nullable
    private com.braritro.market.app.OnBitmapTransformListener mTransformer;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private String mAvatar;
    @NonNull
    public final android.widget.TextView userName;

    public MainGroupUserPartBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // init mBindingComponent
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.iconView = (android.widget.ImageView) bindings[1];
        // The two tagged views have their tags cleared after lookup; userName, found by id, keeps
        // its tag.
        this.iconView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.userName = (android.widget.TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static MainGroupUserPartBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MainGroupUserPartBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        return (MainGroupUserPartBinding) DataBindingUtil.<MainGroupUserPartBinding>inflate(inflater, R.layout.main_group_user_part, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static MainGroupUserPartBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MainGroupUserPartBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.main_group_user_part, null, false), bindingComponent);
    }

    @NonNull
    public static MainGroupUserPartBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MainGroupUserPartBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // check tag
        if (!"layout/main_group_user_part_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MainGroupUserPartBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 falls inside the 0x7 mask, so the first pass runs the image adapter even if no
            // variable was set, passing null for both.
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
        // Only ids 235 and 35 are accepted; any other id returns false, and a value of the wrong
        // type fails in the cast.
        switch (variableId) {
            case 235 :
                setTransformer((com.braritro.market.app.OnBitmapTransformListener) variable);
                return true;
            case 35 :
                setAvatar((String) variable);
                return true;
        }
        return false;
    }

    public void setTransformer(@Nullable final com.braritro.market.app.OnBitmapTransformListener Transformer) {
        this.mTransformer = Transformer;
        synchronized (this) {
            // A transformer change alone also reruns the image adapter, because 0x1 is in the 0x7
            // mask.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(235);
        super.requestRebind();
    }

    @Nullable
    public com.braritro.market.app.OnBitmapTransformListener getTransformer() {
        return mTransformer;
    }

    public void setAvatar(@Nullable final String Avatar) {
        this.mAvatar = Avatar;
        synchronized (this) {
            // Setting the same avatar again still marks 0x2 and reruns the adapter, since there is
            // no equality check.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Nullable
    public String getAvatar() {
        return mAvatar;
    }

    @Override
    protected boolean onFieldChange(final int mLocalFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so a setter that runs during this pass schedules
            // another pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.braritro.market.app.OnBitmapTransformListener transformer = mTransformer;
        java.lang.String avatar = mAvatar;

        // Example: setAvatar and then setTransformer before the pass runs give 0x3. Because 0x3 &
        // 0x7 is non-zero, one adapter call runs with both new values; a null avatar is passed
        // through as it is.
        if ((dirtyFlags & 0x7L) != 0) {
            // Passes mBindingComponent, iconView, the avatar string,
            // R.drawable.ic_avatar_placeholder_48dp and the transformer; the remaining nulls, the
            // 0 and the true are fixed arguments that no variable changes.
            com.braritro.market.binding.ImageViewBindingAdapters.setImageUriWithContext(this.mBindingComponent, this.iconView, avatar, null, R.drawable.ic_avatar_placeholder_48dp, 0, null, null, null, null, null, null, null, transformer, null, null, null, true, null);
        }

    }
}
