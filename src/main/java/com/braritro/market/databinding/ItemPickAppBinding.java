/*
 * Binds a MobileApp to a picker row: its name and version go into two text views, and its icon is
 * looked up from the package manager by package name. setApp and setVariable store the app, set a
 * dirty bit under the instance lock and request a rebind. executeBindings later clears the bit and
 * fills the views. With no app, or when the package is not installed, the row shows a placeholder
 * icon.
 */
package com.braritro.market.databinding;

import android.content.pm.PackageManager;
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
import com.braritro.market.R;
import com.braritro.market.model.MobileApp;

/**
 * Binding of the item_pick_app layout, a row of the app picker: the installed app's icon, name and
 * version.
 */
public class ItemPickAppBinding extends ViewDataBinding {
    /**
     * Maps each view id to its slot in the array mapBindings returns; slot 0 is left for the root,
     * so the three child ids take slots 1 to 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.icon_view, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.version_view, 3);
    }

    @NonNull
    public final LinearLayout itemView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView versionView;
    @Bindable
    protected MobileApp mApp;
    /**
     * Dirty bits guarded by this; nonzero means a rebind is pending. It starts with every bit set,
     * and the constructor's invalidateAll narrows it to bit 1, the only bit used.
     */
    private long mDirtyFlags = -1L;

    public ItemPickAppBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ItemPickAppBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.itemView = (LinearLayout) bindings[0];
        this.iconView = (ImageView) bindings[1];
        this.titleView = (TextView) bindings[2];
        this.versionView = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public static ItemPickAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_pick_app, root, attachToRoot);
    }

    public static ItemPickAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemPickAppBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    /**
     * Notifies listeners under id 24, the same id setVariable routes here, then schedules a pass
     * that picks up the new app.
     */
    public void setApp(@Nullable MobileApp app) {
        this.mApp = app;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Nullable
    public MobileApp getApp() {
        return mApp;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 24 is handled; any other id returns false, telling the caller this
        // layout has no such variable.
        if (24 == variableId) {
            setApp((MobileApp) variable);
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
            // The bits are cleared inside the lock before the views are touched, so a setApp that
            // arrives mid-pass sets them again and gets its own pass.
            if (mDirtyFlags == 0) return;
            mDirtyFlags = 0;
        }
        titleView.setText(mApp != null ? mApp.getAppName() : null);
        versionView.setText(mApp != null ? mApp.getVersionName() : null);
        // A null app makes getPackageName throw NullPointerException, and an uninstalled package
        // throws NameNotFoundException. Both land in the catch, so binding null clears both texts
        // and shows the placeholder icon.
        try {
            iconView.setImageDrawable(iconView.getContext().getPackageManager().getApplicationIcon(mApp.getPackageName()));
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            iconView.setImageResource(R.drawable.ic_logo_app_placeholder);
        }
    }
}
