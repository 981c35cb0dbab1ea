/*
 * Binds an album detail screen to its view model by tracking changed inputs as bits in
 * mDirtyFlags. Each binding pass reads only the properties, and updates only the views, whose bits
 * are set. Setting the view model registers it in observable slot 0, so its property notifications
 * arrive through onFieldChange, which maps each property id to one bit. The transformer setter
 * sets its own bit, and invalidateAll sets 0x100, which forces every view, including the one-time
 * cover and progress tint setup. executeBindings snapshots and clears the flags under the object
 * lock before touching any view.
 */
package com.braritro.market.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.braritro.market.R;
import com.braritro.market.app.OnBitmapTransformListener;
import com.braritro.market.app.OnImageLoadListener;
import com.braritro.market.app.OnImageProgressListener;
import com.braritro.market.binding.ImageViewBindingAdapters;

public class AlbumDetailV8BindingImpl extends AlbumDetailV8Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view that has only an id to its slot in the bindings array; slots 0 to 6 are taken
     * by the root and the views that expressions update.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 7);
        sViewsWithIds.put(R.id.collapsing_toolbar, 8);
        sViewsWithIds.put(R.id.user_bgimage, 9);
        sViewsWithIds.put(R.id.cover_view_mask, 10);
        sViewsWithIds.put(R.id.album_title_card_view, 11);
        sViewsWithIds.put(R.id.imageView4, 12);
        sViewsWithIds.put(R.id.toolbar, 13);
        sViewsWithIds.put(R.id.album_list, 14);
        sViewsWithIds.put(R.id.comment_bar, 15);
    }
    /**
     * The container whose visibility follows showContent; it has no id, so it is held only here
     * and not in the base class.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView5;

    public AlbumDetailV8BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the total slot count, indexes 0 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private AlbumDetailV8BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves the single observable slot used by the view model; each cast picks the
        // array index belonging to that constructor parameter.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.FrameLayout) bindings[11]
            , (com.google.android.material.appbar.AppBarLayout) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[8]
            , (com.braritro.market.widget.CommentBar) bindings[15]
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[6]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[13]
            , (android.widget.LinearLayout) bindings[9]
            );
        // Clears the tags the layout used to mark these views for lookup.
        this.avatarView.setTag(null);
        this.coverView.setTag(null);
        this.infoView.setTag(null);
        this.loadingView.setTag(null);
        this.mainContent.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Starts from only the full-refresh bit, so the first pass sets every view once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites instead of OR-ing: 0x100 is inside every mask in executeBindings, so
                // this one bit forces all views to refresh.
                mDirtyFlags = 0x100L;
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
        if (253 == variableId) {
            setTransformer((com.braritro.market.app.OnBitmapTransformListener) variable);
        }
        else if (30 == variableId) {
            setClick((android.view.View.OnClickListener) variable);
        }
        else if (96 == variableId) {
            setViewModel((com.braritro.market.view.album.AlbumDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTransformer(@Nullable com.braritro.market.app.OnBitmapTransformListener Transformer) {
        this.mTransformer = Transformer;
        synchronized(this) {
            // Bit 0x2 appears only in mask 0x113, so a new transformer re-runs just the avatar
            // image adapter.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(253);
        super.requestRebind();
    }
    public void setClick(@Nullable android.view.View.OnClickListener Click) {
        // Stores the listener without setting a dirty bit or requesting a rebind.
        this.mClick = Click;
    }
    public void setViewModel(@Nullable com.braritro.market.view.album.AlbumDetailViewModel ViewModel) {
        // Moves observer slot 0 to the new view model and detaches the previous one, so later
        // property changes reach onFieldChange; passing null leaves the slot empty.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every view-model mask, so a new view model rereads all five
            // properties.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.braritro.market.view.album.AlbumDetailViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.braritro.market.view.album.AlbumDetailViewModel ViewModel, int fieldId) {
        // fieldId 0 means all properties changed and sets the same bit as replacing the view
        // model; 260, 175, 190, 193 and 167 each set one bit that gates the title, avatar, info,
        // showContent and isLoading reads. Returning true makes the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 260) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 175) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 190) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 193) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 167) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // An unrecognised property id returns false, so no rebind is scheduled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a change that arrives during this pass
        // sets fresh bits and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.braritro.market.app.OnBitmapTransformListener transformer = mTransformer;
        int contentVisibility = 0;
        java.lang.String userAvatar = null;
        boolean showContent = false;
        java.lang.String albumTitle = null;
        java.lang.String albumInfo = null;
        com.braritro.market.view.album.AlbumDetailViewModel viewModel = mViewModel;
        int loadingVisibility = 0;
        boolean isLoading = false;

        // 0x1fb covers 0x1, 0x2 and 0x8 through 0x100; when none of these is set, no view-model
        // property is read.
        if ((dirtyFlags & 0x1fbL) != 0) {


            // Mask 0x141 is view model, showContent or full refresh; with a null view model
            // showContent stays false, so the container is shown.
            if ((dirtyFlags & 0x141L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showContent
                        showContent = viewModel.getShowContent();
                    }
                // The 0x1000 and 0x800 bits record the branch taken only in the local copy;
                // mDirtyFlags is not changed.
                if((dirtyFlags & 0x141L) != 0) {
                    if(showContent) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // viewModel.showContent ? View.GONE : View.VISIBLE
                    contentVisibility = ((showContent) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x109L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.albumTitle
                        albumTitle = viewModel.getAlbumTitle();
                    }
            }
            // Mask 0x113 includes the transformer bit, so the avatar URL is reread even when only
            // the transformer changed, because the adapter call needs both values together.
            if ((dirtyFlags & 0x113L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userAvatar
                        userAvatar = viewModel.getUserAvatar();
                    }
            }
            if ((dirtyFlags & 0x121L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.albumInfo
                        albumInfo = viewModel.getAlbumInfo();
                    }
            }
            // Example: an isLoading notification sets 0x80, which matches only 0x181 here, so the
            // progress bar visibility is recomputed and no text or image is touched; a null view
            // model leaves isLoading false and the bar gone.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isLoading
                        isLoading = viewModel.getIsLoading();
                    }
                if((dirtyFlags & 0x181L) != 0) {
                    if(isLoading) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // viewModel.isLoading ? View.VISIBLE : View.GONE
                    loadingVisibility = ((isLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Loads the avatar with a placeholder drawable and the current transformer; a null
        // userAvatar is still passed to the adapter.
        if ((dirtyFlags & 0x113L) != 0) {

            ImageViewBindingAdapters.setImageUriWithContext(this.mBindingComponent, this.avatarView, userAvatar, (Drawable) null,
                    R.drawable.ic_avatar_placeholder_48dp, 0, (Boolean) null, (Boolean) null, (Boolean) null, (Boolean) null,
                    (Boolean) null, (java.lang.String) null, (OnImageLoadListener) null, transformer,
                    (OnImageProgressListener) null, (Boolean) null, (Boolean) null, (Boolean) null,
                    (View.OnClickListener) null, (Boolean) null);
        }
        // Only a full refresh reaches this block, so the cover settings and the accent tint are
        // applied after construction or invalidateAll, not on property changes.
        if ((dirtyFlags & 0x100L) != 0) {

            ImageViewBindingAdapters.setImageUriWithContext(this.mBindingComponent, this.coverView, (java.lang.String) null,
                    (Drawable) null, 0, 0, (Boolean) null, (Boolean) null, (Boolean) null, (Boolean) null, (Boolean) null,
                    (java.lang.String) null, (OnImageLoadListener) null, (OnBitmapTransformListener) null,
                    (OnImageProgressListener) null, true, (Boolean) null, (Boolean) null, (View.OnClickListener) null,
                    (Boolean) null);
            bindingadapter.ThemeColorBinder.setIndeterminateTint(this.loadingView, "colorAccent");
        }
        if ((dirtyFlags & 0x121L) != 0) {

            TextViewBindingAdapter.setText(this.infoView, albumInfo);
        }
        // The two visibilities use opposite rules: the progress bar shows when isLoading is true,
        // while the container hides when showContent is true.
        if ((dirtyFlags & 0x181L) != 0) {

            this.loadingView.setVisibility(loadingVisibility);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            this.mboundView5.setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            TextViewBindingAdapter.setText(this.titleView, albumTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
