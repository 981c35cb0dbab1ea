/*
 * Binds the topic detail layout to a TopicDetailViewModel, a shared click listener and a bitmap
 * transformer, turning view model values into view text, images and visibility. The constructor
 * maps the inflated view tree into fields and calls invalidateAll, so the first executeBindings
 * pass writes every view. Setters and view model property changes each OR a bit into the shared
 * mDirtyFlags under a lock and request a rebind. executeBindings then snapshots and clears those
 * bits, calls only the getters whose bits are set, and updates only the views that depend on them.
 * The static inflate and bind factories are the ways to create an instance.
 */
package com.braritro.market.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.app.OnBitmapTransformListener;
import com.braritro.market.binding.ImageViewBindingAdapters;
import com.braritro.market.binding.TextViewBindingAdapters;
import bindingadapter.ThemeColorBinder;
import com.braritro.market.binding.ViewBindingAdapters;
import com.braritro.market.model.Topic;
import com.braritro.market.view.topic.TopicDetailViewModel;
import com.braritro.market.widget.slidr.ScrollStateViewPager;
import com.braritro.market.widget.view.CollapsingToolbarFixLayout;

public class TopicDetailBinding extends ViewDataBinding {
    /**
     * There are no included layouts, so mapBindings receives null for includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression, each mapped to its slot in the array built
     * by mapBindings (slots 19 to 25, after the tagged bound views in slots 0 to 18).
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.collapsing_toolbar, 19);
        sViewsWithIds.put(R.id.cover_view_mask, 20);
        sViewsWithIds.put(R.id.info_view_container, 21);
        sViewsWithIds.put(R.id.recommend_feed_container, 22);
        sViewsWithIds.put(R.id.toolbar, 23);
        sViewsWithIds.put(R.id.tab_container, 24);
        sViewsWithIds.put(R.id.view_pager, 25);
    }

    @NonNull
    public final Button actionView;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final CollapsingToolbarFixLayout collapsingToolbar;
    @NonNull
    public final ImageView coverView;
    @NonNull
    public final View coverViewMask;
    @NonNull
    public final View divider;
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    public final TextView fansView;
    @NonNull
    public final TextView followView;
    @NonNull
    public final LinearLayout headerContentView;
    @NonNull
    public final LinearLayout infoViewContainer;
    @NonNull
    public final ProgressBar loadingView;
    @NonNull
    public final ImageView logoView;
    @NonNull
    public final CoordinatorLayout mainContent;
    @NonNull
    public final TextView presenterView;
    @NonNull
    public final LinearLayout recommendFeedContainer;
    @NonNull
    public final FrameLayout tabContainer;
    @NonNull
    public final TabLayout tabs;
    @NonNull
    public final TextView textView3;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final LinearLayout userBgimage;
    @NonNull
    public final ScrollStateViewPager viewPager;
    /**
     * Bound views without ids, known only by their slot in the bindings array and written only
     * from executeBindings.
     */
    @NonNull
    private final View boundView12;
    @NonNull
    private final LinearLayout boundView15;
    @NonNull
    private final TextView boundView9;
    /**
     * The three bound variables. Each stays null until its setter runs, and executeBindings copies
     * each into a local once per pass.
     */
    @Nullable
    private OnBitmapTransformListener mTransformer;
    @Nullable
    private View.OnClickListener mClick;
    @Nullable
    private TopicDetailViewModel mViewModel;
    /**
     * Pending-change bits: 1 is the view model as a whole, 2 the transformer, 4 the click
     * listener, 8 through 16384 single view model properties, and 32768 a full rebind. It starts
     * at -1, but the constructor's invalidateAll replaces that value before any pass runs. Every
     * access is guarded by synchronized(this).
     */
    private long mDirtyFlags = -1L;

    /**
     * super receives 1 as the count of observable objects this binding watches, which is the view
     * model at local field id 0.
     */
    public TopicDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Collects 26 views: tagged bound views by their tag index, and id-only views by the slots
        // given in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds);
        this.actionView = (Button) bindings[11];
        // Each bound view's binding tag is cleared once the view is captured; views taken only by
        // id are left as they are.
        this.actionView.setTag(null);
        this.appBar = (AppBarLayout) bindings[1];
        this.appBar.setTag(null);
        this.collapsingToolbar = (CollapsingToolbarFixLayout) bindings[19];
        this.coverView = (ImageView) bindings[3];
        this.coverView.setTag(null);
        this.coverViewMask = (View) bindings[20];
        this.divider = (View) bindings[13];
        this.divider.setTag(null);
        this.fab = (FloatingActionButton) bindings[18];
        this.fab.setTag(null);
        this.fansView = (TextView) bindings[7];
        this.fansView.setTag(null);
        this.followView = (TextView) bindings[8];
        this.followView.setTag(null);
        this.headerContentView = (LinearLayout) bindings[4];
        this.headerContentView.setTag(null);
        this.infoViewContainer = (LinearLayout) bindings[21];
        this.loadingView = (ProgressBar) bindings[16];
        this.loadingView.setTag(null);
        this.logoView = (ImageView) bindings[5];
        this.logoView.setTag(null);
        this.mainContent = (CoordinatorLayout) bindings[0];
        this.mainContent.setTag(null);
        this.boundView12 = (View) bindings[12];
        this.boundView12.setTag(null);
        this.boundView15 = (LinearLayout) bindings[15];
        this.boundView15.setTag(null);
        this.boundView9 = (TextView) bindings[9];
        this.boundView9.setTag(null);
        this.presenterView = (TextView) bindings[10];
        this.presenterView.setTag(null);
        this.recommendFeedContainer = (LinearLayout) bindings[22];
        this.tabContainer = (FrameLayout) bindings[24];
        this.tabs = (TabLayout) bindings[14];
        this.tabs.setTag(null);
        this.textView3 = (TextView) bindings[17];
        this.textView3.setTag(null);
        this.titleView = (TextView) bindings[6];
        this.titleView.setTag(null);
        this.toolbar = (Toolbar) bindings[23];
        this.userBgimage = (LinearLayout) bindings[2];
        this.userBgimage.setTag(null);
        this.viewPager = (ScrollStateViewPager) bindings[25];
        // Stores this binding on the root so it can be looked up from the view later.
        setRootTag(root);
        // Schedules the first full pass; without it no view would receive a value until some
        // setter ran.
        invalidateAll();
    }

    /**
     * Replaces the pending bits with 32768 instead of OR-ing into them. Every update mask in
     * executeBindings contains 32768, so the next pass recomputes and writes all views, including
     * the theme colours and cover image that are bound only on this bit.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 32768L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any dirty bit remains; executeBindings clears them all at its
     * start.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches a generic variable id to its typed setter; these are the same ids the setters
     * pass to notifyPropertyChanged. An unknown id returns false, and a value of the wrong type
     * throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (208 == variableId) {
            setTransformer((OnBitmapTransformListener) variable);
        } else if (38 == variableId) {
            setClick((View.OnClickListener) variable);
        } else if (228 == variableId) {
            setViewModel((TopicDetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 2 appears only in the logo image mask 32807, so a new transformer reloads only the logo.
     */
    public void setTransformer(@Nullable OnBitmapTransformListener Transformer) {
        this.mTransformer = Transformer;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(208);
        super.requestRebind();
    }

    @Nullable
    public OnBitmapTransformListener getTransformer() {
        return mTransformer;
    }

    /**
     * Bit 4 is in mask 32772, which rewires the five clickable views, and in 32807, which passes
     * the listener to the logo image again.
     */
    public void setClick(@Nullable View.OnClickListener Click) {
        this.mClick = Click;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Nullable
    public View.OnClickListener getClick() {
        return mClick;
    }

    /**
     * Registers this binding as an observer at local field id 0 before storing the model, so
     * property changes on the new object reach onFieldChange. Bit 1 is in every view model mask,
     * so all derived views refresh. With null, no getters run and the defaults apply: empty texts,
     * flag-driven views GONE or INVISIBLE, and boundView15 VISIBLE.
     */
    public void setViewModel(@Nullable TopicDetailViewModel ViewModel) {
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(228);
        super.requestRebind();
    }

    @Nullable
    public TopicDetailViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Only local field 0, the view model, is observed. Returning true tells the base class that
     * the change dirtied the binding and a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((TopicDetailViewModel) object, fieldId);
        }
        return false;
    }

    // Maps a changed view model property id to its dirty flag bit.
    private boolean onChangeViewModel(TopicDetailViewModel ViewModel, int fieldId) {
        // Field id 0 means any property may have changed, so it sets bit 1, which every view model
        // mask shares.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == 119) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        } else if (fieldId == 183) {
            synchronized (this) {
                mDirtyFlags |= 16L;
            }
            return true;
        } else if (fieldId == 136) {
            synchronized (this) {
                mDirtyFlags |= 32L;
            }
            return true;
        } else if (fieldId == 205) {
            synchronized (this) {
                mDirtyFlags |= 64L;
            }
            return true;
        } else if (fieldId == 79) {
            synchronized (this) {
                mDirtyFlags |= 128L;
            }
            return true;
        } else if (fieldId == 88) {
            synchronized (this) {
                mDirtyFlags |= 256L;
            }
            return true;
        } else if (fieldId == 143) {
            synchronized (this) {
                mDirtyFlags |= 512L;
            }
            return true;
        } else if (fieldId == 169) {
            synchronized (this) {
                mDirtyFlags |= 1024L;
            }
            return true;
        } else if (fieldId == 83) {
            synchronized (this) {
                mDirtyFlags |= 2048L;
            }
            return true;
        } else if (fieldId == 180) {
            synchronized (this) {
                mDirtyFlags |= 4096L;
            }
            return true;
        } else if (fieldId == 134) {
            synchronized (this) {
                mDirtyFlags |= 8192L;
            }
            return true;
        } else if (fieldId == 67) {
            synchronized (this) {
                mDirtyFlags |= 16384L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing the flags under the lock means a change that arrives mid-pass sets
        // fresh bits for the next pass instead of being lost. Each mask below is 32768 plus 1 plus
        // its input bits; for example, loading uses 40961 = 32768 + 8192 + 1.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Locals start at null, false or 0 (which equals View.VISIBLE) and keep that value when
        // the view model is null. A value whose mask is clear is never written to its view.
        String presenterText = null;
        String logo = null;
        int showContentVisibleOrGone = 0;
        String followText = null;
        int errorMessageVisibility = 0;
        int isRecommendVisibility = 0;
        String title = null;
        boolean isRecommend = false;
        int tabsVisibility = 0;
        boolean loading = false;
        String followNumText = null;
        OnBitmapTransformListener transformer = mTransformer;
        boolean shouldShowFollowButton = false;
        View.OnClickListener click = mClick;
        int followButtonVisibility = 0;
        int liveVisibility = 0;
        Topic model = null;
        String feedNumText = null;
        int isLive = 0;
        int showContentVisibleOrInvisible = 0;
        int loadingVisibility = 0;
        int showContentGoneOrVisible = 0;
        boolean isFollow = false;
        boolean showContent = false;
        int presenterTextEmptyViewGONEViewVISIBLE = 0;
        String errorMessage = null;
        TopicDetailViewModel viewModel = mViewModel;
        // 65535 covers every bit from 1 through 32768, so getters run only for a view model,
        // click, transformer or full change.
        if ((65535 & dirtyFlags) != 0) {
            if ((33793 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    presenterText = viewModel.getPresenterText();
                }
                // TextUtils.isEmpty treats null and "" alike, so a null view model or missing text
                // hides presenterView.
                boolean presenterTextEmpty = TextUtils.isEmpty(presenterText);
                if ((33793 & dirtyFlags) != 0) {
                    if (presenterTextEmpty) {
                        dirtyFlags |= 137438953472L;
                    } else {
                        dirtyFlags |= 68719476736L;
                    }
                }
                presenterTextEmptyViewGONEViewVISIBLE = presenterTextEmpty ? View.GONE : View.VISIBLE;
            }
            // The logo is also fetched when only the transformer or click changes, because the
            // logo image call takes all three.
            if ((32807L & dirtyFlags) != 0 && viewModel != null) {
                logo = viewModel.getLogo();
            }
            if ((32833L & dirtyFlags) != 0 && viewModel != null) {
                title = viewModel.getTitle();
            }
            if ((32777L & dirtyFlags) != 0) {
                if (viewModel != null) {
                    isRecommend = viewModel.getIsRecommend();
                }
                if ((32777L & dirtyFlags) != 0) {
                    if (isRecommend) {
                        dirtyFlags |= 8388608L;
                    } else {
                        dirtyFlags |= 4194304L;
                    }
                }
                isRecommendVisibility = isRecommend ? View.VISIBLE : View.GONE;
            }
            if ((40961L & dirtyFlags) != 0) {
                if (viewModel != null) {
                    loading = viewModel.isLoading();
                }
                if ((40961L & dirtyFlags) != 0) {
                    if (loading) {
                        dirtyFlags |= 8589934592L;
                    } else {
                        dirtyFlags |= 4294967296L;
                    }
                }
                loadingVisibility = loading ? View.VISIBLE : View.GONE;
            }
            if ((33025L & dirtyFlags) != 0 && viewModel != null) {
                followNumText = viewModel.getFollowNumText();
            }
            // shouldShowFollowButton drives only actionView's visibility, while isFollow below
            // drives its label, so the two change independently.
            if ((36865L & dirtyFlags) != 0) {
                if (viewModel != null) {
                    shouldShowFollowButton = viewModel.getShouldShowFollowButton();
                }
                if ((36865L & dirtyFlags) != 0) {
                    if (shouldShowFollowButton) {
                        dirtyFlags |= 134217728L;
                    } else {
                        dirtyFlags |= 67108864L;
                    }
                }
                followButtonVisibility = shouldShowFollowButton ? View.VISIBLE : View.GONE;
            }
            // isLive stays 0 when the model is null, and only positive values count as live: 1
            // shows boundView9, while 0 or -1 hides it.
            if ((33281L & dirtyFlags) != 0) {
                if (viewModel != null) {
                    model = viewModel.getModel();
                }
                if (model != null) {
                    isLive = model.getIsLive();
                }
                boolean live = isLive > 0;
                if ((33281L & dirtyFlags) != 0) {
                    if (live) {
                        dirtyFlags |= 536870912L;
                    } else {
                        dirtyFlags |= 268435456L;
                    }
                }
                liveVisibility = live ? View.VISIBLE : View.GONE;
            }
            if ((32897L & dirtyFlags) != 0 && viewModel != null) {
                feedNumText = viewModel.getFeedNumText();
            }
            if ((34817L & dirtyFlags) != 0) {
                if (viewModel != null) {
                    isFollow = viewModel.isFollow();
                }
                if ((34817L & dirtyFlags) != 0) {
                    if (isFollow) {
                        dirtyFlags |= 524288L;
                    } else {
                        dirtyFlags |= 262144L;
                    }
                }
                // The button label comes from string resources, with isFollow true choosing the
                // follow string and false the unfollow string.
                if (isFollow) {
                    followText = this.actionView.getResources().getString(R.string.str_user_space_state_follow);
                } else {
                    followText = this.actionView.getResources().getString(R.string.str_user_space_state_unfollow);
                }
            }
            // showContent is read when its own bit 16 or isRecommend's bit 8 changes, because the
            // tabs visibility below needs both values.
            if ((32793L & dirtyFlags) != 0) {
                if (viewModel != null) {
                    showContent = viewModel.getShowContent();
                }
                if ((32785L & dirtyFlags) != 0) {
                    if (showContent) {
                        dirtyFlags = dirtyFlags | 131072L | 2147483648L | 34359738368L;
                    } else {
                        dirtyFlags = dirtyFlags | 65536L | 1073741824L | 17179869184L;
                    }
                }
                // Bit 549755813888 records that showContent is true, so the step after this block
                // knows isRecommend is still needed.
                if ((32793L & dirtyFlags) != 0) {
                    if (showContent) {
                        dirtyFlags |= 549755813888L;
                    } else {
                        dirtyFlags |= 274877906944L;
                    }
                }
                // The fab and header keep their space with INVISIBLE, boundView12 collapses with
                // GONE, and boundView15 takes the opposite state, showing only while content is
                // hidden.
                if ((32785L & dirtyFlags) != 0) {
                    showContentVisibleOrGone = showContent ? View.VISIBLE : View.GONE;
                    showContentVisibleOrInvisible = showContent ? View.VISIBLE : View.INVISIBLE;
                    showContentGoneOrVisible = showContent ? View.GONE : View.VISIBLE;
                }
            }
            if ((49153L & dirtyFlags) != 0) {
                if (viewModel != null) {
                    errorMessage = viewModel.getErrorMessage();
                }
                // Only null hides the error text; an empty string still leaves textView3 VISIBLE.
                boolean errorMessageNull = errorMessage == null;
                if ((49153L & dirtyFlags) != 0) {
                    if (errorMessageNull) {
                        dirtyFlags |= 2097152L;
                    } else {
                        dirtyFlags |= 1048576L;
                    }
                }
                errorMessageVisibility = errorMessageNull ? View.GONE : View.VISIBLE;
            }
        }
        // When dirty is just 16, the isRecommend block above was skipped, so with showContent true
        // the value is fetched here. With showContent false, the tabs stay GONE whatever
        // isRecommend is, so no read is needed.
        if ((549755813888L & dirtyFlags) != 0) {
            if (viewModel != null) {
                isRecommend = viewModel.getIsRecommend();
            }
            if ((32777L & dirtyFlags) != 0) {
                if (isRecommend) {
                    dirtyFlags |= 8388608L;
                } else {
                    dirtyFlags |= 4194304L;
                }
            }
        }
        if ((32793L & dirtyFlags) != 0) {
            // Tabs and divider show only when both values are true; for example, showContent true
            // with isRecommend false gives GONE.
            boolean showContentAndRecommend = showContent ? isRecommend : false;
            if ((32793L & dirtyFlags) != 0) {
                if (showContentAndRecommend) {
                    dirtyFlags |= 33554432L;
                } else {
                    dirtyFlags |= 16777216L;
                }
            }
            tabsVisibility = showContentAndRecommend ? View.VISIBLE : View.GONE;
        }
        // From here on, each view is written only when its mask matches, using the values computed
        // above.
        if ((34817L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.actionView, followText);
        }
        if ((36865L & dirtyFlags) != 0) {
            this.actionView.setVisibility(followButtonVisibility);
        }
        // One listener goes on these five views and on the logo, so telling the clicks apart
        // depends on the View passed to it.
        if ((32772L & dirtyFlags) != 0) {
            ViewBindingAdapters.clickListener(this.actionView, click, null);
            ViewBindingAdapters.clickListener(this.fab, click, null);
            ViewBindingAdapters.clickListener(this.fansView, click, null);
            ViewBindingAdapters.clickListener(this.followView, click, null);
            ViewBindingAdapters.clickListener(this.presenterView, click, null);
        }
        // Theme colours and the cover image are applied only on a full rebind, since no variable
        // bit feeds them.
        if ((32768L & dirtyFlags) != 0) {
            ThemeColorBinder.setBackgroundColor(this.appBar, "colorPrimary");
            ImageViewBindingAdapters.setImageUriWithContext(this.mBindingComponent, this.coverView, null, null, 0, 0, null, null, null, null, null, null, null, null, null, true, null, null, null);
            ThemeColorBinder.setBackgroundTint(this.fab, "colorAccent");
            ThemeColorBinder.setIndeterminateTint(this.loadingView, "colorAccent");
        }
        if ((32793L & dirtyFlags) != 0) {
            this.divider.setVisibility(tabsVisibility);
            this.tabs.setVisibility(tabsVisibility);
        }
        if ((32785L & dirtyFlags) != 0) {
            this.fab.setVisibility(showContentVisibleOrInvisible);
            this.headerContentView.setVisibility(showContentVisibleOrInvisible);
            this.boundView12.setVisibility(showContentVisibleOrGone);
            this.boundView15.setVisibility(showContentGoneOrVisible);
        }
        if ((32897L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.fansView, feedNumText);
        }
        if ((33025L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.followView, followNumText);
        }
        if ((40961L & dirtyFlags) != 0) {
            this.loadingView.setVisibility(loadingVisibility);
        }
        if ((32807L & dirtyFlags) != 0) {
            // The logo loads with a placeholder drawable and the current transformer, and receives
            // the click listener as its last argument.
            ImageViewBindingAdapters.setImageUriWithContext(this.mBindingComponent, this.logoView, logo, null, R.drawable.ic_image_placeholder_64dp, 0, null, null, null, null, null, null, null, transformer, null, null, true, null, click);
        }
        if ((33281L & dirtyFlags) != 0) {
            this.boundView9.setVisibility(liveVisibility);
        }
        if ((33793L & dirtyFlags) != 0) {
            this.presenterView.setVisibility(presenterTextEmptyViewGONEViewVISIBLE);
            // Presenter text goes through the linkable text adapter with a "white" argument
            // instead of a plain setText.
            TextViewBindingAdapters.setTextViewLinkable(this.presenterView, presenterText, null, "white", null, null, null);
        }
        if ((49153L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.textView3, errorMessage);
            this.textView3.setVisibility(errorMessageVisibility);
        }
        if ((32833L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        if ((32777L & dirtyFlags) != 0) {
            this.userBgimage.setVisibility(isRecommendVisibility);
        }
    }

    /**
     * Delegates using the app-wide default binding component.
     */
    @NonNull
    public static TopicDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TopicDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<TopicDetailBinding>inflate(inflater, R.layout.topic_detail, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static TopicDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TopicDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no container layout params are applied, then binds the
        // resulting view.
        return bind(inflater.inflate(R.layout.topic_detail, null, false), bindingComponent);
    }

    @NonNull
    public static TopicDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Rejects any view whose tag is not the topic_detail root tag, throwing RuntimeException with
     * the tag it found, so the slot mapping is never applied to another layout's tree.
     */
    @NonNull
    public static TopicDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/topic_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TopicDetailBinding(bindingComponent, view);
    }
}
