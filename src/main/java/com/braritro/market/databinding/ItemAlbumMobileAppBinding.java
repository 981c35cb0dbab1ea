/*
 * Binds one row of an album app picker. It copies a MobileApp's name, version, size, system flag
 * and icon into the row's views, shows a comment area and note text from an AlbumPickAPKViewModel,
 * and sends card clicks to an AlbumMobileAPPViewHolder. Setters and observable callbacks only OR
 * bits into mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the object lock and refreshes just the views whose mask matches. The view holder and view
 * model are observed through slots 0 and 1, while the app is read again only when setApp is
 * called.
 */
package com.braritro.market.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.binding.ImageViewBindingAdapters;
import com.braritro.market.binding.ViewBindingAdapters;
import com.braritro.market.model.MobileApp;
import com.braritro.market.util.StringUtils;
import com.braritro.market.view.album.AlbumPickAPKViewModel;
import com.braritro.market.view.album.AlbumPickFragment;

public class ItemAlbumMobileAppBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView apkSizeView;
    @NonNull
    public final TextView apkSystemView;
    @NonNull
    public final LinearLayout appCommentView;
    @NonNull
    public final TextView appEditText;
    @NonNull
    public final LinearLayout cardView;
    @NonNull
    public final LinearLayout contentView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final CheckBox mobileAppCheckView;
    /**
     * Bit set of pending work: 1 view holder, 2 view model, 4 app, 8 and 16 two view-model
     * property changes, 32 full refresh. executeBindings tests unions of these, for example 36 =
     * 32|4 for the app-driven views.
     */
    private long mDirtyFlags;
    @Nullable
    private MobileApp mApp;
    @Nullable
    private AlbumPickAPKViewModel mViewModel;
    @Nullable
    private AlbumPickFragment.AlbumMobileAPPViewHolder mViewHolder;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TableLayout versionInfoView;
    @NonNull
    public final TextView versionView;

    public ItemAlbumMobileAppBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 reserves observable slots 0 and 1, which updateRegistration fills in setViewHolder
        // and setViewModel.
        super(bindingComponent, root, 2);
        this.mDirtyFlags = -1L;
        // Finds the 11 views: tagged views at indices 0 to 7, and views known only by id through
        // sViewsWithIds at 8 to 10.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.apkSizeView = (TextView) bindings[4];
        // Mapped views have their layout tag cleared; the views at indices 8 to 10 come through
        // sViewsWithIds and are not touched.
        this.apkSizeView.setTag(null);
        this.apkSystemView = (TextView) bindings[5];
        this.apkSystemView.setTag(null);
        this.appCommentView = (LinearLayout) bindings[6];
        this.appCommentView.setTag(null);
        this.appEditText = (TextView) bindings[7];
        this.appEditText.setTag(null);
        this.cardView = (LinearLayout) bindings[0];
        this.cardView.setTag(null);
        this.contentView = (LinearLayout) bindings[8];
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
        this.mobileAppCheckView = (CheckBox) bindings[10];
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        this.versionInfoView = (TableLayout) bindings[9];
        this.versionView = (TextView) bindings[3];
        this.versionView.setTag(null);
        this.setRootTag(root);
        // Replaces the -1 set above with only the full-refresh bit 32, so the first
        // executeBindings pass writes every view.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 alone is enough, because every mask in executeBindings (36, 58, 50, 42, 33)
            // includes 32.
            this.mDirtyFlags = 32L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining bit means a pass of executeBindings still has work to do.
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Dispatches by variable id to the typed setter and returns false for any other id; a value of
     * the wrong type throws ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (227 == variableId) {
            this.setViewHolder((AlbumPickFragment.AlbumMobileAPPViewHolder) variable);
        } else if (24 == variableId) {
            this.setApp((MobileApp) variable);
        } else if (228 == variableId) {
            this.setViewModel((AlbumPickAPKViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewHolder(@Nullable AlbumPickFragment.AlbumMobileAPPViewHolder ViewHolder) {
        // Registering in slot 0 moves observation to the new holder, so its property changes reach
        // onFieldChange with localFieldId 0.
        this.updateRegistration(0, ViewHolder);
        this.mViewHolder = ViewHolder;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(227);
        // Bit 1 is tested only by mask 33, so this rebind refreshes just the card click listener.
        super.requestRebind();
    }

    @Nullable
    public AlbumPickFragment.AlbumMobileAPPViewHolder getViewHolder() {
        return this.mViewHolder;
    }

    public void setApp(@Nullable MobileApp App) {
        // The app is not registered as an observable, so changes inside the same instance are not
        // seen; call setApp again to refresh the row.
        this.mApp = App;
        synchronized (this) {
            // Bit 4 falls under mask 36, which redraws the size, system label, hint, icon, title
            // and version.
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Nullable
    public MobileApp getApp() {
        return this.mApp;
    }

    public void setViewModel(@Nullable AlbumPickAPKViewModel ViewModel) {
        // Slot 1 observes the view model; its property changes come back through
        // onChangeViewModel.
        this.updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 2 is in masks 50 and 42, so both the note text and the comment area visibility
            // are recomputed.
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(228);
        super.requestRebind();
    }

    @Nullable
    public AlbumPickAPKViewModel getViewModel() {
        return this.mViewModel;
    }

    /**
     * Routes observable callbacks by slot; any other slot reports no change, so no rebind follows.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        switch (localFieldId) {
            case 0:
                changed = this.onChangeViewHolder((AlbumPickFragment.AlbumMobileAPPViewHolder) object, fieldId);
                break;
            case 1:
                changed = this.onChangeViewModel((AlbumPickAPKViewModel) object, fieldId);
        }

        return changed;
    }

    private boolean onChangeViewHolder(AlbumPickFragment.AlbumMobileAPPViewHolder ViewHolder, int fieldId) {
        boolean handled = true;
        // Only field id 0 counts for the holder; any other property change returns false.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return handled;
            }
        } else {
            handled = false;
            return handled;
        }
    }

    private boolean onChangeViewModel(AlbumPickAPKViewModel ViewModel, int fieldId) {
        boolean handled = true;
        // Field 0 marks the whole view model, field 114 only the checked-state path (bit 8, mask
        // 42) and field 167 only the note path (bit 16, mask 50); other ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
        } else if (fieldId == 114) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
        } else {
            if (fieldId != 167) {
                return false;
            }

            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }
        }

        return handled;
    }

    protected void executeBindings() {
        long dirtyFlags;
        boolean appSystemApp = false;
        synchronized (this) {
            // Reading and zeroing the flags under the lock means bits set by setters during this
            // pass wait for the next rebind.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String pickAppNote = null;
        String appName = null;
        String versionText = null;
        String hintText = null;
        AlbumPickFragment.AlbumMobileAPPViewHolder ViewHolder = this.mViewHolder;
        long appApkLength = 0L;
        MobileApp App = this.mApp;
        AlbumPickAPKViewModel ViewModel = this.mViewModel;
        String appVersionName = null;
        String appPackageName = null;
        String apkSizeText = null;
        boolean isCheck = false;
        int systemVisibility = 0;
        int commentVisibility = 0;
        // Example: after setApp alone the flags hold 4, and 4 & 36 is nonzero, so app values are
        // read; a view-model-only change (2) skips this block.
        if ((dirtyFlags & 36L) != 0L) {
            // With a null app the values stay null, false and 0, so Java string concatenation
            // yields the prefix plus "null" as the hint and "vnull" as the version, and the system
            // label is hidden.
            if (App != null) {
                appName = App.getAppName();
                appVersionName = App.getVersionName();
                appPackageName = App.getPackageName();
                appSystemApp = App.isSystemApp();
                appApkLength = App.getApkLength();
            }

            if ((dirtyFlags & 36L) != 0L) {
                if (appSystemApp) {
                    dirtyFlags |= 128L;
                } else {
                    dirtyFlags |= 64L;
                }
            }

            hintText = "点评 " + appName;
            versionText = "v" + appVersionName;
            // 0 and 8 are View.VISIBLE and View.GONE, so the system label shows only for system
            // apps.
            systemVisibility = appSystemApp ? 0 : 8;
            apkSizeText = StringUtils.formatSize(appApkLength);
        }

        if ((dirtyFlags & 58L) != 0L) {
            // The note is read for bits 2, 16 or 32; a flag of 8 alone skips it, and the write
            // below uses the same mask 50, so the edit text is left as it was.
            if ((dirtyFlags & 50L) != 0L && ViewModel != null) {
                pickAppNote = ViewModel.getPickAppNote();
            }

            if ((dirtyFlags & 42L) != 0L) {
                if (ViewModel != null) {
                    isCheck = ViewModel.getIsCheck();
                }

                if ((dirtyFlags & 42L) != 0L) {
                    if (isCheck) {
                        dirtyFlags |= 512L;
                    } else {
                        dirtyFlags |= 256L;
                    }
                }

                // The comment area is visible only when the view model reports checked; a null
                // view model counts as unchecked.
                commentVisibility = isCheck ? 0 : 8;
            }
        }

        if ((dirtyFlags & 36L) != 0L) {
            TextViewBindingAdapter.setText(this.apkSizeView, apkSizeText);
            this.apkSystemView.setVisibility(systemVisibility);
            // appEditText takes its hint from the app here and its text from the view model below,
            // so each can change without redrawing the other.
            this.appEditText.setHint(hintText);
            // The icon is looked up from the package name, with the placeholder drawable as
            // fallback.
            ImageViewBindingAdapters.setAppIconWithContext(this.mBindingComponent, this.iconView, appPackageName, (String) null, (Drawable) null, R.drawable.ic_image_placeholder_64dp, (Boolean) null, (Boolean) null);
            TextViewBindingAdapter.setText(this.titleView, appName);
            TextViewBindingAdapter.setText(this.versionView, versionText);
        }

        if ((dirtyFlags & 42L) != 0L) {
            this.appCommentView.setVisibility(commentVisibility);
        }

        if ((dirtyFlags & 50L) != 0L) {
            TextViewBindingAdapter.setText(this.appEditText, pickAppNote);
        }

        if ((dirtyFlags & 33L) != 0L) {
            // The card's click goes to the view holder; bit 1 or a full refresh rewires it.
            ViewBindingAdapters.clickListener(this.cardView, ViewHolder, (Boolean) null);
        }

    }

    @NonNull
    public static ItemAlbumMobileAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAlbumMobileAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil creates the binding for this layout and applies root and attachToRoot.
        return (ItemAlbumMobileAppBinding) DataBindingUtil.inflate(inflater, R.layout.item_mobile_album_app, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemAlbumMobileAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAlbumMobileAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks the root tag through bind.
        return bind(inflater.inflate(R.layout.item_mobile_album_app, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static ItemAlbumMobileAppBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAlbumMobileAppBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; a view from any other layout throws
        // RuntimeException.
        if (!"layout/item_mobile_album_app_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ItemAlbumMobileAppBinding(bindingComponent, view);
        }
    }

    static {
        // Views with an id but no binding take the indices after the bound ones, 8 to 10, matching
        // the array slots read in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_view, 8);
        sViewsWithIds.put(R.id.version_info_view, 9);
        sViewsWithIds.put(R.id.mobile_app_check_view, 10);
    }
}
