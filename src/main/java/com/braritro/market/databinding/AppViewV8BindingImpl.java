/*
 * Binds an app detail screen to a view model whose service app and loading state drive the
 * extension bar's content, the bottom layout's visibility and an empty-text message. The view
 * model sits in observable slot 0; onFieldChange turns its notifications into bits 0x1, 0x2 and
 * 0x4, and invalidateAll uses 0x8. executeBindings reads the service app when 0x1, 0x4 or 0x8 is
 * set, derives a not-loading flag whenever any bit is set, and reads the service app again when
 * not loading so it can decide on the empty text.
 */
package com.braritro.market.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.braritro.market.R;
import com.braritro.market.binding.AppExtensionBarBindingAdapters;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.view.app.AppViewViewModel;

public class AppViewV8BindingImpl extends AppViewV8Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Besides the root at index 0, only indexes 1 to 3 are views that expressions update;
        // these six are found by id alone.
        sViewsWithIds.put(R.id.loading_bg_view, 4);
        sViewsWithIds.put(R.id.content_container, 5);
        sViewsWithIds.put(R.id.app_view_recycler, 6);
        sViewsWithIds.put(R.id.app_bar, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.loading_view, 9);
    }

    public AppViewV8BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private AppViewV8BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves the observable slot that setViewModel fills.
        super(bindingComponent, root, 1
            , (com.braritro.market.widget.view.AlphableAppBarLayout) bindings[7]
            , (com.braritro.market.widget.AppExtensionBar) bindings[3]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ProgressBar) bindings[9]
            , (com.braritro.market.widget.DrawSystemBarFrameLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            );
        this.appExtensionBar.setTag(null);
        this.bottomLayout.setTag(null);
        this.emptyTextView.setTag(null);
        this.mainContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is inside both masks 0xd and 0xf, so it alone forces every view update.
                mDirtyFlags = 0x8L;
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
        if (96 == variableId) {
            setViewModel((com.braritro.market.view.app.AppViewViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.braritro.market.view.app.AppViewViewModel ViewModel) {
        // Re-points slot 0 at the new view model so its property changes reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.braritro.market.view.app.AppViewViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.braritro.market.view.app.AppViewViewModel ViewModel, int fieldId) {
        // fieldId 0 means every property changed and equals replacing the view model; 159 sets
        // 0x2, which only mask 0xf contains, so it touches just the empty text; 22 sets 0x4, which
        // mask 0xd contains, so it rereads the service app.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 159) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ServiceApp viewModelServiceApp = null;
        AppViewViewModel viewModel = mViewModel;
        int bottomLayoutVisibility = 0;
        boolean notLoading = false;
        boolean serviceAppNull = false;
        int emptyTextVisibility = 0;

        // Mask 0xf matches any input bit.
        if ((dirtyFlags & 0xfL) != 0) {


            // Mask 0xd is view model, service app or full refresh; the extension bar and bottom
            // layout depend only on these.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.serviceApp
                        viewModelServiceApp = viewModel.getServiceApp();
                    }

                    boolean hasServiceApp = viewModelServiceApp != null;
                if((dirtyFlags & 0xdL) != 0) {
                    if(hasServiceApp) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }

                    // viewModel.serviceApp != null ? View.VISIBLE : View.GONE
                    bottomLayoutVisibility = ((hasServiceApp) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

                // read !(viewModel.loading)
                notLoading = viewModel == null || !viewModel.isLoading();
            // A null view model counts as not loading; bit 0x200 marks the not-loading branch in
            // the local copy for the read below.
            if((dirtyFlags & 0xfL) != 0) {
                if(notLoading) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }

        // Reached whenever loading is over, even if 0xd did not match, as when only bit 0x2
        // changed, so the service app is read here in that case.
        if ((dirtyFlags & 0x200L) != 0) {

                if (viewModel != null) {
                    // read viewModel.serviceApp
                    viewModelServiceApp = viewModel.getServiceApp();
                }

                // read viewModel.serviceApp == null
                serviceAppNull = viewModelServiceApp == null;
        }
        // Example: loading done with no app gives notLoading true and serviceAppNull true, so the
        // empty text shows while the bottom layout is gone; during loading showEmpty is false
        // whatever the app is.
        if ((dirtyFlags & 0xfL) != 0) {

                // the empty text only shows when loading has finished without an app
                boolean showEmpty = notLoading ? serviceAppNull : false;
            if((dirtyFlags & 0xfL) != 0) {
                if(showEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                emptyTextVisibility = ((showEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The extension bar receives the service app even when it is null, in the same pass that
        // hides the bottom layout.
        if ((dirtyFlags & 0xdL) != 0) {

            AppExtensionBarBindingAdapters.setViewModel(this.appExtensionBar, viewModelServiceApp);
            this.bottomLayout.setVisibility(bottomLayoutVisibility);
        }
        if ((dirtyFlags & 0xfL) != 0) {

            this.emptyTextView.setVisibility(emptyTextVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
