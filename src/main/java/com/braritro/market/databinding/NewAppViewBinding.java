/*
 * Binds an AppForumViewModel to the views of the new_app_view layout and keeps them in step with
 * it through a bit mask of pending changes. The constructor takes every view it needs out of the
 * inflated hierarchy by slot index. setViewModel and onChangeViewModel set bits in mDirtyFlags and
 * ask for a rebind. executeBindings later takes and clears that mask under the object's lock,
 * reads only the view-model properties whose bits are set, derives texts, icons and visibilities
 * from them, and writes the results to the views. The static inflate and bind methods are the ways
 * to create a binding, and bind checks the root view's tag first.
 */
package com.braritro.market.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.app.OnBitmapTransformListener;
import com.braritro.market.app.OnImageLoadListener;
import com.braritro.market.app.OnImageProgressListener;
import com.braritro.market.binding.ActionButtonBindingAdapters;
import com.braritro.market.binding.ImageViewBindingAdapters;
import com.braritro.market.binding.TextViewBindingAdapters;
import bindingadapter.ThemeColorBinder;
import com.braritro.market.model.AppForum;
import com.braritro.market.view.app.AppForumViewModel;
import com.braritro.market.widget.ActionButtonFrameLayout;
import com.braritro.market.widget.slidr.ScrollStateViewPager;
import com.braritro.market.widget.view.CollapsingToolbarFixLayout;

/**
 * Holds one observable variable, the view model, in local field slot 0; the base class routes that
 * object's property-change callbacks to onFieldChange.
 */
public class NewAppViewBinding extends ViewDataBinding {
    /**
     * Null because the layout brings in no included layouts that need their own bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots for views that have an id but no binding expression; the
     * static block at the end fills slots 30 to 38.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView actionButton;
    @NonNull
    public final ActionButtonFrameLayout actionContainer;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final ImageView appIcon;
    @NonNull
    public final FrameLayout appViewBaseInfoFragment;
    @NonNull
    public final ImageView arrowView;
    @NonNull
    public final CollapsingToolbarFixLayout collapsingToolbar;
    @NonNull
    public final ImageView coverView;
    @NonNull
    public final View coverViewMask;
    @NonNull
    public final TextView emptyTextView;
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    public final LinearLayout followView;
    @NonNull
    public final LinearLayout headerView;
    @NonNull
    public final TextView historyVersionView;
    @NonNull
    public final LinearLayout infoView;
    @NonNull
    public final LinearLayout infoViewContainer;
    @NonNull
    public final FrameLayout introduceClickView;
    @NonNull
    public final TextView introduceView;
    @NonNull
    public final CoordinatorLayout mainContent;
    @NonNull
    public final LinearLayout openAppViewButton;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final FrameLayout tabContainer;
    @NonNull
    public final View tabContainerBackground;
    @NonNull
    public final View tabDivider;
    @NonNull
    public final TabLayout tabs;
    @NonNull
    public final RecyclerView thumbnailView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ScrollStateViewPager viewPager;
    /**
     * These views are only reached through their binding slots, so they stay private;
     * executeBindings writes texts, colors and visibilities to them.
     */
    @NonNull
    private final TextView commentLabelView;
    @NonNull
    private final TextView commentCountLabelView;
    @NonNull
    private final TextView secondaryTextView;
    @NonNull
    private final ImageView followIconView;
    @NonNull
    private final TextView followTextView;
    @NonNull
    private final View detailDividerView;
    @NonNull
    private final Space spacerView;
    @NonNull
    private final TextView followCountView;
    @NonNull
    private final TextView commentCountView;
    @NonNull
    private final TextView followCountLabelView;
    /**
     * Starts with all bits set, and the constructor then replaces it through invalidateAll. Bits
     * 0x1 to 0x800 each stand for view-model changes, and 0x1000 means refresh everything. Higher
     * bits appear only in the local copy inside executeBindings. Every read and write of the field
     * happens under synchronized(this).
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private AppForumViewModel mViewModel;

    public NewAppViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument tells the base class to reserve one local field slot for observing the
        // view model.
        super(bindingComponent, root, 1);
        // Walks the root hierarchy and fills 39 slots. Tagged views land at their tag index, and
        // views listed in sViewsWithIds land at the slot mapped to their id.
        Object[] bindings = mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds);
        actionButton = (TextView) bindings[18];
        // Clears the tag that was used to locate this view, which leaves the view's tag free again
        // once the binding exists.
        actionButton.setTag(null);
        actionContainer = (ActionButtonFrameLayout) bindings[17];
        actionContainer.setTag(null);
        appBar = (AppBarLayout) bindings[1];
        appBar.setTag(null);
        appIcon = (ImageView) bindings[4];
        appIcon.setTag(null);
        // Views found through sViewsWithIds, like this one, carry no binding tag, so they skip the
        // setTag(null) call.
        appViewBaseInfoFragment = (FrameLayout) bindings[35];
        arrowView = (ImageView) bindings[34];
        collapsingToolbar = (CollapsingToolbarFixLayout) bindings[2];
        collapsingToolbar.setTag(null);
        coverView = (ImageView) bindings[3];
        coverView.setTag(null);
        coverViewMask = (View) bindings[30];
        emptyTextView = (TextView) bindings[28];
        emptyTextView.setTag(null);
        fab = (FloatingActionButton) bindings[29];
        fab.setTag(null);
        followView = (LinearLayout) bindings[14];
        followView.setTag(null);
        headerView = (LinearLayout) bindings[31];
        historyVersionView = (TextView) bindings[13];
        historyVersionView.setTag(null);
        infoView = (LinearLayout) bindings[33];
        infoViewContainer = (LinearLayout) bindings[32];
        introduceClickView = (FrameLayout) bindings[21];
        introduceClickView.setTag(null);
        introduceView = (TextView) bindings[22];
        introduceView.setTag(null);
        mainContent = (CoordinatorLayout) bindings[0];
        mainContent.setTag(null);
        commentLabelView = (TextView) bindings[10];
        commentLabelView.setTag(null);
        commentCountLabelView = (TextView) bindings[11];
        commentCountLabelView.setTag(null);
        secondaryTextView = (TextView) bindings[12];
        secondaryTextView.setTag(null);
        followIconView = (ImageView) bindings[15];
        followIconView.setTag(null);
        followTextView = (TextView) bindings[16];
        followTextView.setTag(null);
        detailDividerView = (View) bindings[19];
        detailDividerView.setTag(null);
        spacerView = (Space) bindings[23];
        spacerView.setTag(null);
        followCountView = (TextView) bindings[6];
        followCountView.setTag(null);
        commentCountView = (TextView) bindings[7];
        commentCountView.setTag(null);
        followCountLabelView = (TextView) bindings[9];
        followCountLabelView.setTag(null);
        openAppViewButton = (LinearLayout) bindings[8];
        openAppViewButton.setTag(null);
        progressBar = (ProgressBar) bindings[27];
        progressBar.setTag(null);
        tabContainer = (FrameLayout) bindings[24];
        tabContainer.setTag(null);
        tabContainerBackground = (View) bindings[25];
        tabContainerBackground.setTag(null);
        tabDivider = (View) bindings[37];
        tabs = (TabLayout) bindings[38];
        thumbnailView = (RecyclerView) bindings[20];
        thumbnailView.setTag(null);
        titleView = (TextView) bindings[5];
        titleView.setTag(null);
        toolbar = (Toolbar) bindings[36];
        viewPager = (ScrollStateViewPager) bindings[26];
        viewPager.setTag(null);
        // Stores this binding on the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings, so a new binding shows
        // its theme colors and defaults before any view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4096 is 0x1000, and every mask tested in executeBindings includes that bit apart
            // from the two derived-bit checks. Overwriting the mask instead of OR-ing into it
            // therefore still refreshes every binding.
            mDirtyFlags = 4096L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any change bit is set, including the full-refresh bit that invalidateAll
            // leaves before the first pass.
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 228 is the id this binding uses for its view-model variable; any other id returns false
        // to tell the caller the variable was not taken.
        if (228 == variableId) {
            setViewModel((AppForumViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable AppForumViewModel viewModel) {
        // Moves the change listener on slot 0 to the new model, so later property changes of the
        // new object reach onFieldChange; with null there is no longer an object to listen to.
        updateRegistration(0, viewModel);
        mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x1 is part of every view-model mask in executeBindings, so swapping the model
            // refreshes all model-driven views but not the theme colors that need 0x1000.
            mDirtyFlags |= 1L;
        }
        // Lets observers of this binding know the view-model variable changed before the rebind is
        // scheduled.
        notifyPropertyChanged(228);
        super.requestRebind();
    }

    @Nullable
    public AppForumViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered local field, so any other slot reports no change and
        // triggers no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((AppForumViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Turns a property id from the view model into one dirty bit. The executeBindings masks then
     * decide what gets re-read: 136 sets 0x2, which re-reads the logo; 27 sets 0x4, the app name;
     * 83 sets 0x10, the follow state; 3 sets 0x100, the action text; 2 sets 0x200, the action text
     * color; 113 sets 0x400, the introduce word limit. Returning true makes the base class
     * schedule a rebind, and an unknown id returns false.
     */
    private boolean onChangeViewModel(AppForumViewModel viewModel, int fieldId) {
        // Id 0 stands for a change to the whole object and sets bit 0x1, which every view-model
        // mask includes.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == 136) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == 27) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        } else if (fieldId == 26) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        } else if (fieldId == 83) {
            synchronized (this) {
                mDirtyFlags |= 16L;
            }
            return true;
        } else if (fieldId == 1) {
            synchronized (this) {
                mDirtyFlags |= 32L;
            }
            return true;
        } else if (fieldId == 41) {
            synchronized (this) {
                mDirtyFlags |= 64L;
            }
            return true;
        } else if (fieldId == 206) {
            synchronized (this) {
                mDirtyFlags |= 128L;
            }
            return true;
        } else if (fieldId == 3) {
            synchronized (this) {
                mDirtyFlags |= 256L;
            }
            return true;
        } else if (fieldId == 2) {
            synchronized (this) {
                mDirtyFlags |= 512L;
            }
            return true;
        } else if (fieldId == 113) {
            synchronized (this) {
                mDirtyFlags |= 1024L;
            }
            return true;
        } else if (fieldId == 134) {
            synchronized (this) {
                mDirtyFlags |= 2048L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on the rebind request and uses a pattern of guarded blocks: each block reads view-model
     * properties only when its mask meets the dirty bits, then later blocks write only the views
     * whose masks match. With a null view model every value keeps its default of null, 0 or false,
     * so the views get cleared texts and the visibilities chosen for an absent forum.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking the mask and zeroing it in one locked step means a change that arrives during
            // this pass sets fresh bits and schedules another pass, and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        String introduceText = null;
        String logo = null;
        int emptyTextVisibility = 0;
        boolean appForumNull = false;
        String commentCountText7 = null;
        int downloadVisibility = 0;
        int mboundView23Visibility = 0;
        String actionButtonBackground = null;
        boolean notLoading = false;
        String appName = null;
        boolean loading = false;
        int fabVisibility = 0;
        String commentCount = null;
        int appDetailVisibility = 0;
        Integer introduceMaxWords = null;
        int forumVisibility = 0;
        String followCount = null;
        String actionText = null;
        String commentCountText11 = null;
        int downloadGoneVisibility = 0;
        long totalLength = 0L;
        String followCountText9 = null;
        int loadingVisibility = 0;
        String followText = null;
        boolean follow = false;
        int introduceVisibility = 0;
        String followCountText6 = null;
        boolean downloadApp = false;
        int actionButtonTextColor = 0;
        AppForum appForum = null;
        long currentLength = 0L;
        int openButtonVisibility = 0;
        Drawable followIcon = null;
        // Reads the field once, so a single pass works against one view-model object even if
        // setViewModel runs meanwhile.
        AppForumViewModel viewModel = mViewModel;
        // 0x1fff covers the full-refresh bit and all twelve view-model bits, so this block is
        // skipped when only derived bits could matter.
        if ((0x1fffL & dirtyFlags) != 0L) {
            if ((0x1003L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    logo = viewModel.getLogo();
                }
            }
            // The background and both lengths are read together because the action-button adapter
            // takes all three in one call at the end.
            if ((0x10e1L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    actionButtonBackground = viewModel.getActionButtonBackground();
                    totalLength = viewModel.getTotalLength();
                    currentLength = viewModel.getCurrentLength();
                }
            }
            if ((0x1005L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    appName = viewModel.getAppName();
                }
            }
            if ((0x1809L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    loading = viewModel.isLoading();
                }
                if ((0x1801L & dirtyFlags) != 0L) {
                    // These bits live only in the local copy. Of the ones set here, only
                    // 0x4000000, set when not loading, is tested again later, at the appForum
                    // re-read.
                    if (loading) {
                        dirtyFlags |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x20000000L;
                    }
                }
                notLoading = !loading;
                if ((0x1809L & dirtyFlags) != 0L) {
                    if (notLoading) {
                        dirtyFlags |= 0x4000000L;
                    } else {
                        dirtyFlags |= 0x2000000L;
                    }
                }
                if ((0x1801L & dirtyFlags) != 0L) {
                    // 0 and 8 are View.VISIBLE and View.GONE, so the progress bar is shown only
                    // while loading.
                    loadingVisibility = loading ? 0 : 8;
                }
            }
            if ((0x1409L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    introduceMaxWords = viewModel.getIntroduceMaxWords();
                }
            }
            // Introduce text comes from the forum model, and the shared mask 0x1409 means a change
            // of the word limit alone also re-reads it.
            if ((0x1409L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    appForum = viewModel.getAppForum();
                }
                if (appForum != null) {
                    introduceText = appForum.introduce();
                }
                // The narrower mask 0x1009 leaves out 0x400, so a change of only the word limit
                // recomputes the text but none of the visibilities or counts.
                if ((0x1009L & dirtyFlags) != 0L) {
                    boolean introduceEmpty = TextUtils.isEmpty(introduceText);
                    if ((0x1009L & dirtyFlags) != 0L) {
                        if (introduceEmpty) {
                            dirtyFlags |= 0x400000000L;
                        } else {
                            dirtyFlags |= 0x200000000L;
                        }
                    }
                    // TextUtils.isEmpty treats null as empty, so a missing forum or missing
                    // introduce text makes the introduce view GONE.
                    introduceVisibility = introduceEmpty ? 8 : 0;
                }
                if ((0x1009L & dirtyFlags) != 0L) {
                    appForumNull = appForum == null;
                    boolean hasAppForum = appForum != null;
                    if ((0x1009L & dirtyFlags) != 0L) {
                        if (appForumNull) {
                            // Bits 0x20000 and 0x200000 are set only when a forum exists, and the
                            // download flag block below depends on them, so isDownloadApp is read
                            // only from a non-null forum.
                            dirtyFlags = dirtyFlags | 0x40000L | 0x400000L | 0x1000000000L;
                        } else {
                            dirtyFlags = dirtyFlags | 0x20000L | 0x200000L | 0x800000000L;
                        }
                    }
                    if ((0x1009L & dirtyFlags) != 0L) {
                        if (hasAppForum) {
                            dirtyFlags = dirtyFlags | 0x100000L | 0x1000000L;
                        } else {
                            dirtyFlags = dirtyFlags | 0x80000L | 0x800000L;
                        }
                    }
                    if (appForum != null) {
                        commentCount = appForum.commentCount();
                        followCount = appForum.followCount();
                    }
                    // 4 is View.INVISIBLE, which hides the open-app button but keeps its space,
                    // whereas the forum-only views use 8, GONE, and give up their space.
                    openButtonVisibility = appForumNull ? 4 : 0;
                    fabVisibility = hasAppForum ? 0 : 4;
                    forumVisibility = hasAppForum ? 0 : 8;
                    // The comment and follow counts go through string resources on each view's own
                    // Resources; with no forum the counts stay null and are passed to the format
                    // as null.
                    commentCountText7 = commentCountView.getResources().getString(R.string.str_comment_with_count, commentCount);
                    commentCountText11 = commentCountLabelView.getResources().getString(R.string.str_comment_with_count, commentCount);
                    followCountText9 = followCountLabelView.getResources().getString(R.string.str_follow_with_count, followCount);
                    followCountText6 = followCountView.getResources().getString(R.string.str_follow_with_count, followCount);
                }
            }
            if ((0x1101L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    actionText = viewModel.getActionText();
                }
            }
            if ((0x1011L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    follow = viewModel.isFollow();
                }
                if ((0x1011L & dirtyFlags) != 0L) {
                    if (follow) {
                        dirtyFlags = dirtyFlags | 0x100000000L | 0x4000000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x80000000L | 0x2000000000L;
                    }
                }
                // Example: with isFollow true the view gets the already-follow text and the done
                // icon; with false, the follow text and the add icon.
                if (follow) {
                    followText = followTextView.getResources().getString(R.string.action_already_follow);
                } else {
                    followText = followTextView.getResources().getString(R.string.action_follow);
                }
                if (follow) {
                    followIcon = getDrawableFromResource(followIconView, R.drawable.ic_done_white_24dp);
                } else {
                    followIcon = getDrawableFromResource(followIconView, R.drawable.ic_add_white_24dp);
                }
            }
            if ((0x1201L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    actionButtonTextColor = viewModel.getActionButtonTextColor();
                }
            }
        }
        // Needed when only the loading bit changed. For example, with dirty bits 0x800, the 0x1409
        // block never ran, so appForum is still null here. Since not loading set 0x4000000, this
        // re-reads the forum so the empty-text decision below uses the real value.
        if ((0x4000000L & dirtyFlags) != 0L) {
            if (viewModel != null) {
                appForum = viewModel.getAppForum();
            }
            appForumNull = appForum == null;
            if ((0x1009L & dirtyFlags) != 0L) {
                if (appForumNull) {
                    dirtyFlags = dirtyFlags | 0x40000L | 0x400000L | 0x1000000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x20000L | 0x200000L | 0x800000000L;
                }
            }
        }
        if ((0x1809L & dirtyFlags) != 0L) {
            // The empty text shows only when loading has finished and there is still no forum;
            // while loading it stays GONE whatever the forum state.
            boolean showEmptyText = (notLoading) ? appForumNull : false;
            if ((0x1809L & dirtyFlags) != 0L) {
                if (showEmptyText) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            emptyTextVisibility = showEmptyText ? 0 : 8;
        }
        // Reached only through the two bits that a non-null forum sets, so appForum is not null on
        // the paths that reach this block.
        if ((0x220000L & dirtyFlags) != 0L) {
            if (appForum != null) {
                downloadApp = appForum.isDownloadApp();
            }
            if ((0x20000L & dirtyFlags) != 0L) {
                if (downloadApp) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            if ((0x200000L & dirtyFlags) != 0L) {
                if (downloadApp) {
                    dirtyFlags |= 0x10000000L;
                } else {
                    dirtyFlags |= 0x8000000L;
                }
            }
            if ((0x20000L & dirtyFlags) != 0L) {
                downloadVisibility = downloadApp ? 0 : 0;
            }
            if ((0x200000L & dirtyFlags) != 0L) {
                // A download-app forum hides the detail views with GONE; otherwise they stay
                // visible.
                downloadGoneVisibility = downloadApp ? 8 : 0;
            }
        }
        if ((0x1009L & dirtyFlags) != 0L) {
            // Example: with no forum the spacer becomes INVISIBLE and the introduce-click view,
            // divider and thumbnails become GONE. With a forum whose isDownloadApp is true, those
            // three become GONE through downloadGoneVisibility.
            mboundView23Visibility = (appForumNull) ? 4 : downloadVisibility;
            appDetailVisibility = (appForumNull) ? 8 : downloadGoneVisibility;
        }
        if ((0x1101L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.actionButton, actionText);
        }
        if ((0x1201L & dirtyFlags) != 0L) {
            this.actionButton.setTextColor(actionButtonTextColor);
        }
        // The adapter receives the background together with currentLength and totalLength, so any
        // of the three changing redraws the container from all three values.
        if ((0x10e1L & dirtyFlags) != 0L) {
            ActionButtonBindingAdapters.setActionButtonBackground(this.actionContainer, actionButtonBackground, currentLength, totalLength);
        }
        // Runs only on a full refresh, so theme colors and the cover image setup are applied once
        // and are not repeated when view-model properties change.
        if ((0x1000L & dirtyFlags) != 0L) {
            ThemeColorBinder.setBackgroundColor(this.appBar, "colorPrimary");
            ThemeColorBinder.setBackgroundColor(this.collapsingToolbar, "colorPrimary");
            // The cover image is bound with no URI, placeholder or listeners, and only this
            // full-refresh path touches it.
            ImageViewBindingAdapters.setImageUriWithContext(this.mBindingComponent, this.coverView, (String) null, (Drawable) null, 0, 0, (Boolean) null, (Boolean) null, (Boolean) null, (Boolean) null, (Boolean) null, (String) null, (OnImageLoadListener) null, (OnBitmapTransformListener) null, (OnImageProgressListener) null, true, (Boolean) null, (Boolean) null, (View.OnClickListener) null);
            ThemeColorBinder.setBackgroundTint(this.fab, "colorAccent");
            ThemeColorBinder.setTextColor(this.historyVersionView, "colorAccent");
            ThemeColorBinder.setTextColor(this.introduceView, "textColorSecondary");
            ThemeColorBinder.setTextColor(this.commentLabelView, "textColorSecondary");
            ThemeColorBinder.setTextColor(this.commentCountLabelView, "textColorSecondary");
            ThemeColorBinder.setTextColor(this.secondaryTextView, "textColorSecondary");
            ThemeColorBinder.setTintColor(this.followIconView, "colorAccent");
            ThemeColorBinder.setTextColor(this.followTextView, "colorAccent");
            ThemeColorBinder.setTextColor(this.followCountLabelView, "textColorSecondary");
            ThemeColorBinder.setIndeterminateTint(this.progressBar, "colorAccent");
            ThemeColorBinder.setBackgroundColor(this.tabContainerBackground, "colorPrimary");
        }
        if ((0x1003L & dirtyFlags) != 0L) {
            // Loads the logo URI into the app icon, with the placeholder drawable passed for the
            // time before an image arrives.
            ImageViewBindingAdapters.setImageUriWithContext(this.mBindingComponent, this.appIcon, logo, (Drawable) null, 0, R.drawable.ic_image_placeholder_64dp, (Boolean) null, (Boolean) null, (Boolean) null, (Boolean) null, (Boolean) null, (String) null, (OnImageLoadListener) null, (OnBitmapTransformListener) null, (OnImageProgressListener) null, true, true, (Boolean) null, (View.OnClickListener) null);
        }
        if ((0x1809L & dirtyFlags) != 0L) {
            this.emptyTextView.setVisibility(emptyTextVisibility);
        }
        // forumVisibility drives the follow row, comment label, follow-count label, tab container
        // and view pager together, so all of them appear or vanish with the forum.
        if ((0x1009L & dirtyFlags) != 0L) {
            this.fab.setVisibility(fabVisibility);
            this.followView.setVisibility(forumVisibility);
            this.introduceClickView.setVisibility(appDetailVisibility);
            this.introduceView.setVisibility(introduceVisibility);
            this.commentLabelView.setVisibility(forumVisibility);
            TextViewBindingAdapter.setText(this.commentCountLabelView, commentCountText11);
            this.detailDividerView.setVisibility(appDetailVisibility);
            this.spacerView.setVisibility(mboundView23Visibility);
            TextViewBindingAdapter.setText(this.followCountView, followCountText6);
            TextViewBindingAdapter.setText(this.commentCountView, commentCountText7);
            TextViewBindingAdapter.setText(this.followCountLabelView, followCountText9);
            this.followCountLabelView.setVisibility(forumVisibility);
            this.openAppViewButton.setVisibility(openButtonVisibility);
            this.tabContainer.setVisibility(forumVisibility);
            this.thumbnailView.setVisibility(appDetailVisibility);
            this.viewPager.setVisibility(forumVisibility);
        }
        if ((0x1409L & dirtyFlags) != 0L) {
            // The introduce text is set as linkable text, and the adapter also receives the word
            // limit read from the view model, which may be null.
            TextViewBindingAdapters.setTextViewLinkable(this.introduceView, introduceText, introduceMaxWords, (String) null, (Boolean) null, (Html.ImageGetter) null, (String) null);
        }
        if ((0x1011L & dirtyFlags) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.followIconView, followIcon);
            TextViewBindingAdapter.setText(this.followTextView, followText);
        }
        if ((0x1801L & dirtyFlags) != 0L) {
            // Set from the 0x1801 mask, so it follows the loading flag but skips the empty-text
            // re-read that needs 0x8.
            this.progressBar.setVisibility(loadingVisibility);
        }
        if ((0x1005L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.titleView, appName);
        }
    }

    /**
     * Uses the default binding component, which is the one that the image and theme adapters then
     * receive through mBindingComponent.
     */
    @NonNull
    public static NewAppViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NewAppViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which builds the binding for the layout's root and can
        // attach it to the given parent.
        return (NewAppViewBinding) DataBindingUtil.inflate(inflater, R.layout.new_app_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static NewAppViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NewAppViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then binds the result, so the caller gets a
        // detached root view.
        return bind(inflater.inflate(R.layout.new_app_view, null, false), bindingComponent);
    }

    @NonNull
    public static NewAppViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NewAppViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag identifies which layout this binding belongs to, and any other tag,
        // including null, throws instead of mapping views into the wrong slots.
        if (!"layout/new_app_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewAppViewBinding(bindingComponent, view);
    }

    static {
        // Id-based slots start at 30, after the tagged views in slots 0 to 29, which together make
        // the 39 slots passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cover_view_mask, 30);
        sViewsWithIds.put(R.id.header_view, 31);
        sViewsWithIds.put(R.id.info_view_container, 32);
        sViewsWithIds.put(R.id.info_view, 33);
        sViewsWithIds.put(R.id.arrow_view, 34);
        sViewsWithIds.put(R.id.app_view_base_info_fragment, 35);
        sViewsWithIds.put(R.id.toolbar, 36);
        sViewsWithIds.put(R.id.tab_divider, 37);
        sViewsWithIds.put(R.id.tabs, 38);
    }
}
