/*
 * Binds a user profile screen's views to a UserSpaceViewModel, a click listener and a bitmap
 * transformer. Setting any of the three variables, or a property change reported by the observed
 * view model, sets bits in a shared dirty mask and requests a rebind. executeBindings then takes
 * and clears that mask under a lock, reads only the view model values whose bits are set, derives
 * visibilities from them, and writes only the views whose inputs changed. The content,
 * follow-button and location or verification states combine, so several visibilities depend on
 * more than one property.
 */
package com.braritro.market.databinding;

import android.content.res.Resources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.app.OnBitmapTransformListener;
import com.braritro.market.app.OnImageLoadListener;
import com.braritro.market.app.OnImageProgressListener;
import com.braritro.market.binding.ImageViewBindingAdapters;
import bindingadapter.ThemeColorBinder;
import com.braritro.market.binding.ViewBindingAdapters;
import com.braritro.market.view.user.UserSpaceViewModel;
import com.braritro.market.widget.slidr.ScrollStateViewPager;
import com.braritro.market.widget.view.CollapsingToolbarFixLayout;

/**
 * Views arrive through the superclass constructor as slots of the mapped bindings array, and the
 * superclass fields mTransformer, mClick and mViewModel hold the current variables.
 */
public class UserSpaceBindingImpl extends UserSpaceBinding {

    /**
     * With no included layouts, mapBindings fills slots only from tagged views and from the id
     * table below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with ids but no binding expressions get slots 22 to 30, after the tagged views in
     * slots 0 to 21; their tags are never cleared in the constructor because they carry none.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.collapsing_toolbar, 22);
        sViewsWithIds.put(R.id.user_bgimage, 23);
        sViewsWithIds.put(R.id.header_container, 24);
        sViewsWithIds.put(R.id.cover_view_mask, 25);
        sViewsWithIds.put(R.id.header_view, 26);
        sViewsWithIds.put(R.id.info_view_container, 27);
        sViewsWithIds.put(R.id.toolbar, 28);
        sViewsWithIds.put(R.id.tab_container, 29);
        sViewsWithIds.put(R.id.view_pager, 30);
    }
    // views
    @NonNull
    private final LinearLayout mboundView12;
    @NonNull
    private final View mboundView16;
    /**
     * Shown only while the view model's showContent is false, the opposite of the content views.
     */
    @NonNull
    private final LinearLayout mboundView19;
    /**
     * Uses headerVisibility, which becomes INVISIBLE rather than GONE when content is hidden, so
     * its space is kept.
     */
    @NonNull
    private final LinearLayout mboundView4;
    /**
     * Shows the user level text, is hidden when that text is empty, and also receives the shared
     * click listener.
     */
    @NonNull
    private final TextView mboundView8;
    /**
     * Shows the view model's gender drawable.
     */
    @NonNull
    private final ImageView mboundView9;
    // state fields
    private long mDirtyFlags = -1L;

    /**
     * Creates the binding for an inflated root view, mapping 31 view slots before the private
     * constructor casts them.
     */
    public UserSpaceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View
            root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes,
                sViewsWithIds));
    }

    private UserSpaceBindingImpl(DataBindingComponent bindingComponent, View root, Object[]
            bindings) {
        // The 1 is the count of observable local fields, and only the view model uses one, at
        // local id 0; each cast must match the view type at that slot in the layout.
        super(bindingComponent, root, 1, (Button) bindings[11],
                (AppBarLayout) bindings[1],
                (CollapsingToolbarFixLayout) bindings[22],
                (ImageView) bindings[2],
                (View) bindings[25], (View) bindings[17],
                (Button) bindings[10],
                (TextView) bindings[7], (TextView) bindings[6],
                (FrameLayout) bindings[24], (LinearLayout) bindings[26],
                (LinearLayout) bindings[27],
                (ProgressBar) bindings[20],
                (TextView) bindings[13],
                (CoordinatorLayout) bindings[0],
                (TextView) bindings[15],
                (FrameLayout) bindings[29],
                (TabLayout) bindings[18],
                (TextView) bindings[21],
                (TextView) bindings[5],
                (Toolbar) bindings[28],
                (ImageView) bindings[3],
                (LinearLayout) bindings[23],
                (TextView) bindings[14],
                (ScrollStateViewPager) bindings[30]
        );
        // Clearing the binding tags that mapBindings used to locate views leaves the views' tag
        // property free for other uses.
        this.actionView.setTag(null);
        this.appBar.setTag(null);
        this.coverView.setTag(null);
        this.divider.setTag(null);
        this.editView.setTag(null);
        this.fansView.setTag(null);
        this.followView.setTag(null);
        this.loadingView.setTag(null);
        this.locationText.setTag(null);
        this.mainContent.setTag(null);
        // Bound views with no id exist only as these private fields, taken from their slots here.
        this.mboundView12 = (LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView16 = (View) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView19 = (LinearLayout) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.signatureView.setTag(null);
        this.tabs.setTag(null);
        this.textView3.setTag(null);
        this.titleView.setTag(null);
        this.userAvatarView.setTag(null);
        this.verifyView.setTag(null);
        // invalidateAll here makes the first executeBindings write every view, including the
        // one-time theme and cover image setup.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 0x20000 and drops other pending bits, which is enough because every
            // condition in executeBindings includes 0x20000; for example 0x21001 is 0x20000 plus
            // the locationText bit 0x1000 plus the view model bit 0x1.
            mDirtyFlags = 0x20000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, from a setter, a view model property change or invalidateAll, means
            // executeBindings has work left.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown ids return false so the caller can tell the variable does not belong to this
        // layout.
        if (253 == variableId) {
            setTransformer(
                    (OnBitmapTransformListener) variable);
        } else if (30 == variableId) {
            setClick(
                    (View.OnClickListener) variable);
        } else if (96 == variableId) {
            setViewModel(
                    (UserSpaceViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTransformer(@Nullable OnBitmapTransformListener Transformer) {
        // Bit 0x2 appears only in the avatar mask 0x2000f, so a new transformer reloads only the
        // avatar image.
        this.mTransformer = Transformer;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(253);
        super.requestRebind();
    }

    @Override
    public void setClick(@Nullable View.OnClickListener Click) {
        // Bit 0x4 appears in 0x20004, which sets listeners on five views, and in 0x2000f, so the
        // avatar is rebound with the new listener too.
        this.mClick = Click;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable UserSpaceViewModel ViewModel) {
        // updateRegistration drops the listener on any earlier view model and listens to the new
        // one at local id 0; bit 0x1 is in every view model mask, so a new or null view model
        // refreshes every view it feeds.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(96);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0 is registered, so any other id reports no change and triggers no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((UserSpaceViewModel) object, fieldId);
        }
        return false;
    }

    // Maps each changed view model property id to its dirty flag bit
    private boolean onChangeViewModel(UserSpaceViewModel ViewModel, int fieldId) {
        // Id 0 is the all-properties id, so it sets the same bit as replacing the view model and
        // refreshes every view model value.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 175) {
            // userAvatar
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 193) {
            // showContent
            synchronized (this) {
                // Bit 0x10 feeds the content visibilities, the follow and edit buttons and the
                // location and verification visibilities, so one change here touches many views.
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 130) {
            // userName
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 24) {
            // followNumText
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 212) {
            // fansNumText
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 247) {
            // userLevelString
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        } else if (fieldId == 264) {
            // genderDrawable
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        } else if (fieldId == 228) {
            // shouldShowFollowButton
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        } else if (fieldId == 271) {
            // follow
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        } else if (fieldId == 4) {
            // locationText
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        } else if (fieldId == 239) {
            // verityText
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        } else if (fieldId == 173) {
            // signature
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        } else if (fieldId == 159) {
            // loading
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        } else if (fieldId == 195) {
            // errorMessage
            synchronized (this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        // Unlisted property ids return false, so the binding does not rebind for properties it
        // does not show.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the mask inside the lock means a change arriving during binding sets
        // fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read once into locals so the whole pass uses one consistent set of variables.
        OnBitmapTransformListener Transformer = mTransformer;
        View.OnClickListener Click = mClick;
        UserSpaceViewModel ViewModel = mViewModel;
        // These defaults apply when the view model is null: texts become null, booleans false, so
        // content is treated as hidden and no follow button shows.
        String viewModelLocationText = null;
        String viewModelFansNumText = null;
        String viewModelUserName = null;
        String viewModelVerityText = null;
        String viewModelUserAvatar = null;
        String viewModelFollowNumText = null;
        String viewModelSignature = null;
        String viewModelUserLevelString = null;
        Drawable viewModelGenderDrawable = null;
        String viewModelErrorMessage = null;
        String actionViewText = null;
        boolean viewModelShowContent = false;
        boolean viewModelShouldShowFollowButton = false;
        int loadingViewVisibility = 0;
        int userLevelVisibility = 0;
        int contentVisibility = 0;
        int contentHiddenVisibility = 0;
        int headerVisibility = 0;
        int errorMessageVisibility = 0;

        // 0x3ffff covers bits 0x1 through 0x20000, every bit that mDirtyFlags can hold, so this
        // skips all reads when nothing stored is dirty.
        if ((dirtyFlags & 0x3ffffL) != 0) {

            if ((dirtyFlags & 0x21001L) != 0) {
                    if (ViewModel != null) {
                        viewModelLocationText = ViewModel.getLocationText();
                    }
            }
            if ((dirtyFlags & 0x20081L) != 0) {
                    if (ViewModel != null) {
                        viewModelFansNumText = ViewModel.getFansNumText();
                    }
            }
            if ((dirtyFlags & 0x20021L) != 0) {
                    if (ViewModel != null) {
                        viewModelUserName = ViewModel.getUserName();
                    }
            }
            if ((dirtyFlags & 0x22001L) != 0) {
                    if (ViewModel != null) {
                        viewModelVerityText = ViewModel.getVerityText();
                    }
            }
            // The avatar mask includes the transformer bit 0x2 and click bit 0x4 as well as
            // userAvatar 0x8, because the image call below uses all three.
            if ((dirtyFlags & 0x2000fL) != 0) {
                    if (ViewModel != null) {
                        viewModelUserAvatar = ViewModel.getUserAvatar();
                    }
            }
            if ((dirtyFlags & 0x28001L) != 0) {
                    boolean viewModelLoading = false;
                    if (ViewModel != null) {
                        viewModelLoading = ViewModel.isLoading();
                    }
                // Bits at 0x100000 and above are only ever set on the local copy and record which
                // branch was taken, so later checks in this pass can act on it; mDirtyFlags never
                // holds them.
                if((dirtyFlags & 0x28001L) != 0) {
                    if(viewModelLoading) {
                            dirtyFlags |= 0x8000000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000000L;
                    }
                }

                    // A null view model counts as not loading, so the progress bar is GONE.
                    loadingViewVisibility = ((viewModelLoading) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x20041L) != 0) {
                    if (ViewModel != null) {
                        viewModelFollowNumText = ViewModel.getFollowNumText();
                    }
            }
            if ((dirtyFlags & 0x24001L) != 0) {
                    if (ViewModel != null) {
                        viewModelSignature = ViewModel.getSignature();
                    }
            }
            // The mask includes showContent 0x10 because the follow button visibility below
            // combines both values; bit 0x1000000 or 0x40000000 marks the false branch and
            // 0x2000000 or 0x80000000 the true one.
            if ((dirtyFlags & 0x20411L) != 0) {
                    if (ViewModel != null) {
                        viewModelShouldShowFollowButton = ViewModel.getShouldShowFollowButton();
                    }
                if((dirtyFlags & 0x20411L) != 0) {
                    if(viewModelShouldShowFollowButton) {
                            dirtyFlags |= 0x2000000L;
                            dirtyFlags |= 0x80000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x40000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x20101L) != 0) {
                    if (ViewModel != null) {
                        viewModelUserLevelString = ViewModel.getUserLevelString();
                    }

                    // TextUtils.isEmpty treats null and a zero-length string alike, so either
                    // hides the user level view.
                    boolean userLevelStringEmpty = TextUtils.isEmpty(viewModelUserLevelString);
                if((dirtyFlags & 0x20101L) != 0) {
                    if(userLevelStringEmpty) {
                            dirtyFlags |= 0x800000000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000000L;
                    }
                }

                    userLevelVisibility = ((userLevelStringEmpty) ? (View.GONE) : (View.VISIBLE));
            }
            if ((dirtyFlags & 0x20801L) != 0) {
                    boolean viewModelFollow = false;
                    if (ViewModel != null) {
                        viewModelFollow = ViewModel.isFollow();
                    }
                if((dirtyFlags & 0x20801L) != 0) {
                    if(viewModelFollow) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }

                    // The button label is looked up from string resources of the action view's own
                    // context each time the follow state changes.
                    Resources resources = this.actionView.getResources();
                    actionViewText = resources.getString((viewModelFollow)
                            ? (R.string.str_user_space_state_follow)
                            : (R.string.str_user_space_state_unfollow));
            }
            // 0x23011 is the union of 0x20011, 0x21011 and 0x22011, so showContent is also read
            // when only the location or verification text changed, since their visibility depends
            // on it.
            if ((dirtyFlags & 0x23011L) != 0) {
                    if (ViewModel != null) {
                        viewModelShowContent = ViewModel.getShowContent();
                    }
                if((dirtyFlags & 0x20011L) != 0) {
                    if(viewModelShowContent) {
                            dirtyFlags |= 0x80000L;
                            dirtyFlags |= 0x2000000000L;
                            dirtyFlags |= 0x20000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                            dirtyFlags |= 0x1000000000L;
                            dirtyFlags |= 0x10000000000L;
                    }
                }
                if((dirtyFlags & 0x21011L) != 0) {
                    if(viewModelShowContent) {
                            dirtyFlags |= 0x20000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000L;
                    }
                }
                if((dirtyFlags & 0x22011L) != 0) {
                    if(viewModelShowContent) {
                            dirtyFlags |= 0x200000000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000000L;
                    }
                }

                // For example showContent false gives content GONE, header INVISIBLE and the
                // hidden-content view VISIBLE; true gives VISIBLE, VISIBLE and GONE.
                if ((dirtyFlags & 0x20011L) != 0) {
                        contentVisibility = ((viewModelShowContent) ? (View.VISIBLE) : (View.GONE));
                        headerVisibility = ((viewModelShowContent) ? (View.VISIBLE) : (View.INVISIBLE));
                        contentHiddenVisibility = ((viewModelShowContent) ? (View.GONE) : (View.VISIBLE));
                }
            }
            if ((dirtyFlags & 0x20201L) != 0) {
                    if (ViewModel != null) {
                        viewModelGenderDrawable = ViewModel.getGenderDrawable();
                    }
            }
            if ((dirtyFlags & 0x30001L) != 0) {
                    if (ViewModel != null) {
                        viewModelErrorMessage = ViewModel.getErrorMessage();
                    }

                    // Only a null message hides the error text; any non-null string, even an empty
                    // one, makes it visible.
                    boolean viewModelErrorMessageNull = (viewModelErrorMessage) == (null);
                if((dirtyFlags & 0x30001L) != 0) {
                    if(viewModelErrorMessageNull) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }

                    errorMessageVisibility = ((viewModelErrorMessageNull) ? (View.GONE) : (View.VISIBLE));
            }
        }

        // The edit button is hidden while the follow button is shown or the content is hidden
        boolean hideEditView = false;
        // 0x81000000 holds the two bits set by the follow button branch, so this block runs
        // whenever that branch ran, and it reads showContent again for that case.
        if ((dirtyFlags & 0x81000000L) != 0) {
                if (ViewModel != null) {
                    viewModelShowContent = ViewModel.getShowContent();
                }
            if((dirtyFlags & 0x20011L) != 0) {
                if(viewModelShowContent) {
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x2000000000L;
                        dirtyFlags |= 0x20000000000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x1000000000L;
                        dirtyFlags |= 0x10000000000L;
                }
            }
            if((dirtyFlags & 0x21011L) != 0) {
                if(viewModelShowContent) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }
            if((dirtyFlags & 0x22011L) != 0) {
                if(viewModelShowContent) {
                        dirtyFlags |= 0x200000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000000L;
                }
            }
            // Bit 0x1000000 is set only when the follow button is not to be shown, so hiding the
            // edit button for hidden content is decided here only in that case.
            if ((dirtyFlags & 0x1000000L) != 0) {
                    hideEditView = !viewModelShowContent;
            }
        }
        int editViewVisibility = 0;
        int actionViewVisibility = 0;
        // Worked cases: follow button shown with content shown hides edit and shows action; follow
        // button shown with content hidden hides both; no follow button with content shown shows
        // edit and hides action.
        if ((dirtyFlags & 0x20411L) != 0) {
                if (viewModelShouldShowFollowButton) {
                    hideEditView = true;
                }
                boolean showActionView = viewModelShouldShowFollowButton && viewModelShowContent;
            if((dirtyFlags & 0x20411L) != 0) {
                if(hideEditView) {
                        dirtyFlags |= 0x200000000L;
                }
                else {
                        dirtyFlags |= 0x100000000L;
                }
            }
            if((dirtyFlags & 0x20411L) != 0) {
                if(showActionView) {
                        dirtyFlags |= 0x800000000L;
                }
                else {
                        dirtyFlags |= 0x400000000L;
                }
            }

                editViewVisibility = ((hideEditView) ? (View.GONE) : (View.VISIBLE));
                actionViewVisibility = ((showActionView) ? (View.VISIBLE) : (View.GONE));
        }
        boolean locationTextNotEmpty = false;
        // Bit 0x20000000 is set only when showContent was true in this pass, so the location text
        // is checked only while content is shown.
        if ((dirtyFlags & 0x20000000L) != 0) {
                if (ViewModel != null) {
                    viewModelLocationText = ViewModel.getLocationText();
                }
                locationTextNotEmpty = !TextUtils.isEmpty(viewModelLocationText);
        }
        boolean verityTextNotEmpty = false;
        if ((dirtyFlags & 0x200000000000L) != 0) {
                if (ViewModel != null) {
                    viewModelVerityText = ViewModel.getVerityText();
                }
                verityTextNotEmpty = !TextUtils.isEmpty(viewModelVerityText);
        }
        int locationVisibility = 0;
        if ((dirtyFlags & 0x21011L) != 0) {
                // Hidden content forces the location row GONE whatever the text holds.
                if (!viewModelShowContent) {
                    locationTextNotEmpty = false;
                }
            if((dirtyFlags & 0x21011L) != 0) {
                if(locationTextNotEmpty) {
                        dirtyFlags |= 0x80000000000L;
                }
                else {
                        dirtyFlags |= 0x40000000000L;
                }
            }

                locationVisibility = ((locationTextNotEmpty) ? (View.VISIBLE) : (View.GONE));
        }
        int verifyViewVisibility = 0;
        // Same rule as the location row: the verification view is visible only when content is
        // shown and the text is non-empty.
        if ((dirtyFlags & 0x22011L) != 0) {
                if (!viewModelShowContent) {
                    verityTextNotEmpty = false;
                }
            if((dirtyFlags & 0x22011L) != 0) {
                if(verityTextNotEmpty) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }

                verifyViewVisibility = ((verityTextNotEmpty) ? (View.VISIBLE) : (View.GONE));
        }

        // Each write is guarded by the same mask used to compute its value, so views whose inputs
        // did not change are left alone.
        if ((dirtyFlags & 0x20801L) != 0) {
            TextViewBindingAdapter.setText(this.actionView, actionViewText);
        }
        if ((dirtyFlags & 0x20411L) != 0) {
            this.actionView.setVisibility(actionViewVisibility);
            this.editView.setVisibility(editViewVisibility);
        }
        // The five listeners are replaced together whenever the click variable changes or on a
        // full invalidation; a null listener is passed on as is.
        if ((dirtyFlags & 0x20004L) != 0) {
            Boolean noValue = null;
            ViewBindingAdapters.clickListener(this.actionView, Click, noValue);
            ViewBindingAdapters.clickListener(this.editView, Click, noValue);
            ViewBindingAdapters.clickListener(this.fansView, Click, noValue);
            ViewBindingAdapters.clickListener(this.followView, Click, noValue);
            ViewBindingAdapters.clickListener(this.mboundView8, Click, noValue);
        }
        // Bit 0x20000 alone comes only from invalidateAll, so this setup runs on the first bind
        // and on later full invalidations, not on property changes; it passes the strings
        // colorPrimary and colorAccent to ThemeColorBinder and a null image source for the cover
        // view.
        if ((dirtyFlags & 0x20000L) != 0) {
            ThemeColorBinder.setBackgroundColor(this.appBar, "colorPrimary");
            Boolean noValue = null;
            ImageViewBindingAdapters.setImageUriWithContext(this.mBindingComponent, this.coverView, (String) null, (Drawable) null, 0, 0, noValue, noValue, noValue, noValue, noValue, (String) null, (OnImageLoadListener) null, (OnBitmapTransformListener) null, (OnImageProgressListener) null, true, noValue, noValue, (View.OnClickListener) null, noValue);
            ThemeColorBinder.setIndeterminateTint(this.loadingView, "colorAccent");
        }
        // All visibilities driven only by showContent are applied together so the content and
        // hidden-content views switch in one pass.
        if ((dirtyFlags & 0x20011L) != 0) {
            this.divider.setVisibility(contentVisibility);
            this.mboundView16.setVisibility(contentVisibility);
            this.mboundView19.setVisibility(contentHiddenVisibility);
            this.mboundView4.setVisibility(headerVisibility);
            this.signatureView.setVisibility(contentVisibility);
            this.tabs.setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 0x20081L) != 0) {
            TextViewBindingAdapter.setText(this.fansView, viewModelFansNumText);
        }
        if ((dirtyFlags & 0x20041L) != 0) {
            TextViewBindingAdapter.setText(this.followView, viewModelFollowNumText);
        }
        if ((dirtyFlags & 0x28001L) != 0) {
            this.loadingView.setVisibility(loadingViewVisibility);
        }
        // The location text is written even when the row is hidden, so it is already current when
        // content becomes visible.
        if ((dirtyFlags & 0x21001L) != 0) {
            TextViewBindingAdapter.setText(this.locationText, viewModelLocationText);
        }
        if ((dirtyFlags & 0x21011L) != 0) {
            // Uses locationVisibility, which needs both showContent and a non-empty location text.
            this.mboundView12.setVisibility(locationVisibility);
        }
        // Text and visibility of the user level view change together, so an empty level never
        // leaves stale text visible.
        if ((dirtyFlags & 0x20101L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView8, viewModelUserLevelString);
            this.mboundView8.setVisibility(userLevelVisibility);
        }
        if ((dirtyFlags & 0x20201L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.mboundView9, viewModelGenderDrawable);
        }
        if ((dirtyFlags & 0x24001L) != 0) {
            TextViewBindingAdapter.setText(this.signatureView, viewModelSignature);
        }
        if ((dirtyFlags & 0x30001L) != 0) {
            TextViewBindingAdapter.setText(this.textView3, viewModelErrorMessage);
            this.textView3.setVisibility(errorMessageVisibility);
        }
        if ((dirtyFlags & 0x20021L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, viewModelUserName);
        }
        // Reloads the avatar from the view model's avatar string with the current transformer and
        // click listener; a null view model passes a null source.
        if ((dirtyFlags & 0x2000fL) != 0) {
            Boolean noValue = null;
            ImageViewBindingAdapters.setImageUriWithContext(this.mBindingComponent, this.userAvatarView, viewModelUserAvatar, (Drawable) null, 0, 0, noValue, noValue, noValue, noValue, noValue, (String) null, (OnImageLoadListener) null, Transformer, (OnImageProgressListener) null, noValue, true, true, Click, noValue);
        }
        if ((dirtyFlags & 0x22001L) != 0) {
            TextViewBindingAdapter.setText(this.verifyView, viewModelVerityText);
        }
        // Applied separately from the verification text because its visibility also depends on
        // showContent.
        if ((dirtyFlags & 0x22011L) != 0) {
            this.verifyView.setVisibility(verifyViewVisibility);
        }
    }
}
