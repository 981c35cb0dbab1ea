/*
 * Binds one switch row to a SwitchViewHolder variable, vh, and keeps the row in step with it.
 * While vh reports loading, the progress bar shows and the switch is gone; otherwise the reverse.
 * The switch's checked state follows vh.isChecked(), and vh itself is set as the switch's
 * checked-change listener. setVh registers vh for observation, so property changes return through
 * onFieldChange, which maps them to dirty bits. executeBindings then uses those bits to decide
 * which of the three updates to redo.
 */
package com.braritro.market.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.view.album.AlbumPickFragment;

public class ItemAlbumAppSwitchBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final ProgressBar loading;
    @NonNull
    public final SwitchCompat switchView;
    @NonNull
    public final TextView textView;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * May be null, in which case a binding pass hides the progress bar, shows the switch unchecked
     * and clears its listener.
     */
    @Nullable
    private AlbumPickFragment.SwitchViewHolder mVh;
    /**
     * The four bits in use are 1 (vh replaced or wholly changed), 2 (field 36), 4 (field 134) and
     * 8 (full invalidation).
     */
    private long mDirtyFlags = -1L;

    public ItemAlbumAppSwitchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves one observed local field, id 0, used for vh.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.loading = (ProgressBar) bindings[2];
        this.loading.setTag((Object) null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.switchView = (SwitchCompat) bindings[1];
        this.switchView.setTag((Object) null);
        this.textView = (TextView) bindings[3];
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        // Only the text view is located by id (slot 3); the progress bar and switch are found by
        // tags.
        sViewsWithIds.put(R.id.text_view, 3);
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is part of every mask in executeBindings (15, 13, 11, 9), so a full
            // invalidation redoes all three updates.
            this.mDirtyFlags = 8L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 226 is the only variable this layout accepts; any other id returns false so the
        // caller knows it was not taken.
        if (226 == variableId) {
            this.setVh((AlbumPickFragment.SwitchViewHolder) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setVh(@Nullable AlbumPickFragment.SwitchViewHolder Vh) {
        // Moves observation from the previous holder to the new one, so later property changes on
        // vh arrive as local field 0.
        this.updateRegistration(0, Vh);
        this.mVh = Vh;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        // Bit 1 is matched by every mask, so replacing vh recomputes visibility, checked state and
        // listener on the next pass.
        this.notifyPropertyChanged(226);
        super.requestRebind();
    }

    @Nullable
    public AlbumPickFragment.SwitchViewHolder getVh() {
        return this.mVh;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean rebindVal = false;
        // Without a break, case 0 falls into default, which still returns the value just computed.
        switch (localFieldId) {
            case 0:
                rebindVal = this.onChangeVh((AlbumPickFragment.SwitchViewHolder) object, fieldId);
            default:
                return rebindVal;
        }
    }

    private boolean onChangeVh(AlbumPickFragment.SwitchViewHolder Vh, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else if (fieldId == 36) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else if (fieldId == 134) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        int vhLoadingViewVISIBLEViewGONE = 0;
        boolean vhLoading = false;
        AlbumPickFragment.SwitchViewHolder vh = this.mVh;
        boolean vhChecked = false;
        int vhLoadingViewGONEViewVISIBLE = 0;
        // Mask 15 covers all four bits, so vh is not read at all when nothing is dirty.
        if ((15L & dirtyFlags) != 0L) {
            if ((13L & dirtyFlags) != 0L) {
                if (vh != null) {
                    vhLoading = vh.isLoading();
                }

                if ((13L & dirtyFlags) != 0L) {
                    if (vhLoading) {
                        dirtyFlags |= 160L;
                    } else {
                        dirtyFlags |= 80L;
                    }
                }

                // The values are View.VISIBLE (0) and View.GONE (8); for example, loading true
                // gives the progress bar 0 and the switch 8.
                if (vhLoading) {
                    vhLoadingViewVISIBLEViewGONE = 0;
                } else {
                    vhLoadingViewVISIBLEViewGONE = 8;
                }

                if (vhLoading) {
                    vhLoadingViewGONEViewVISIBLE = 8;
                } else {
                    vhLoadingViewGONEViewVISIBLE = 0;
                }
            }

            // With vh null, vhChecked stays false.
            if ((11L & dirtyFlags) != 0L && vh != null) {
                vhChecked = vh.isChecked();
            }
        }

        if ((13L & dirtyFlags) != 0L) {
            this.loading.setVisibility(vhLoadingViewVISIBLEViewGONE);
            this.switchView.setVisibility(vhLoadingViewGONEViewVISIBLE);
        }

        if ((11L & dirtyFlags) != 0L) {
            // On the first pass this runs before the listener is attached below, so applying the
            // initial state does not call back into vh.
            CompoundButtonBindingAdapter.setChecked(this.switchView, vhChecked);
        }

        if ((9L & dirtyFlags) != 0L) {
            // Mask 9 means the listener changes only when vh is replaced, wholly changed or fully
            // invalidated, not on field 36 or 134 updates.
            this.switchView.setOnCheckedChangeListener(vh);
        }

    }

    @NonNull
    public static ItemAlbumAppSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAlbumAppSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemAlbumAppSwitchBinding) DataBindingUtil.inflate(inflater, R.layout.item_album_app_switch, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemAlbumAppSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAlbumAppSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_album_app_switch, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static ItemAlbumAppSwitchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAlbumAppSwitchBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Binding refuses any view whose tag differs from this layout's marker, including a null
        // tag, and throws.
        if (!"layout/item_album_app_switch_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ItemAlbumAppSwitchBinding(bindingComponent, view);
        }
    }
}
