/*
 * Binds an AppNodeViewModel and a click listener to the views of a community header layout: the
 * app logo, name, subtitle, type, follower count, remark, reviewer, a forum badge, a follow
 * button, an expandable introduction and a title. Setters and observable change callbacks only OR
 * bits into mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the lock, reads only the view-model values whose bits are set, and writes them to the
 * views whose masks match. Four observables are tracked in local slots: the view model (0), its
 * app field (1), its following flag (2) and its expanded flag (3); slots 1 to 3 are re-registered
 * on each pass that reads them. Bit 0x80 is the full-refresh bit set by invalidateAll and is part
 * of every update mask.
 */
package com.braritro.market.databinding;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.braritro.market.R;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.view.node.app.AppNodeViewModel;
import com.braritro.market.widget.ActionButton;
import com.braritro.market.widget.LinerAdapterLayout;
import com.braritro.market.widget.view.CoolEllipsizeTextView;
import com.braritro.market.widget.view.IndicatorView;
import com.braritro.market.widget.view.MaxWidthFrameLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;

import itemaction.ItemActionModel;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ImageLoaderHelper;
import bindingadapter.ViewBindingAdapter2;

public class AppNodeCommunityHeaderBindingImpl extends AppNodeCommunityHeaderBinding {

    /**
     * Null because this layout includes no other layouts; it is handed to mapBindings unchanged.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the layout ids of views that carry no bound expressions to their slots in the bindings
     * array, slots 17 to 29; slots 0 to 16 are not listed here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * True from the moment a setter or change callback sets a bit until executeBindings clears the
     * mask. The read is taken under the same lock the writers use.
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

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_node_community_header_view17, 17);
        sViewsWithIds.put(R.id.app_node_community_header_view18, 18);
        sViewsWithIds.put(R.id.app_node_community_header_view19, 19);
        sViewsWithIds.put(R.id.app_node_community_header_view20, 20);
        sViewsWithIds.put(R.id.bottom_end_layout, 21);
        sViewsWithIds.put(R.id.app_node_community_header_view22, 22);
        sViewsWithIds.put(R.id.app_node_community_header_view23, 23);
        sViewsWithIds.put(R.id.app_node_community_header_view24, 24);
        sViewsWithIds.put(R.id.indicator_view, 25);
        sViewsWithIds.put(R.id.expanded_slot1, 26);
        sViewsWithIds.put(R.id.app_node_community_header_view27, 27);
        sViewsWithIds.put(R.id.app_node_community_header_view28, 28);
        sViewsWithIds.put(R.id.app_node_community_header_view29, 29);
    }
    // views
    @NonNull
    private final FrameLayout rootLayout;
    /**
     * Each private view below is taken from a fixed slot of the bindings array in the constructor
     * and is written only by executeBindings.
     */
    @NonNull
    private final TextView subTitleView;
    @NonNull
    private final TextView apkTypeView;
    @NonNull
    private final TextView expandTextView;
    @NonNull
    private final ImageView expandArrowView;
    @NonNull
    private final TextView appNameView;
    @NonNull
    private final ImageView forumBadgeView;
    @NonNull
    private final TextView titleView;
    @NonNull
    private final TextView remarkView;
    // bit mask of the bindings that still have to be executed
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks root and fills a 30-slot array (slots 0 to 29), which the private
     * constructor casts into view fields. The -1 that mDirtyFlags starts with is replaced by 0x80
     * when invalidateAll runs at the end of construction.
     */
    public AppNodeCommunityHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private AppNodeCommunityHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The 4 is the number of observable slots and matches the four cases in onFieldChange.
        // Each cast must match the view type at that slot of the layout, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 4
                , (android.widget.FrameLayout) bindings[28]
                , (android.view.View) bindings[20]
                , (android.widget.LinearLayout) bindings[17]
                , (android.view.View) bindings[18]
                , (android.view.View) bindings[19]
                , (com.braritro.market.widget.view.MaxWidthFrameLayout) bindings[22]
                , (com.braritro.market.widget.ActionButton) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[26]
                , (com.youth.banner.Banner) bindings[23]
                , (com.braritro.market.widget.view.IndicatorView) bindings[25]
                , (android.widget.LinearLayout) bindings[29]
                , (com.braritro.market.widget.view.CoolEllipsizeTextView) bindings[16]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.LinearLayout) bindings[21]
                , (com.braritro.market.widget.LinerAdapterLayout) bindings[10]
                , (com.makeramen.roundedimageview.RoundedImageView) bindings[1]
                , (android.view.View) bindings[24]
                , (android.widget.TextView) bindings[9]
                , (android.widget.Space) bindings[27]
                );
        // The tags that identified these views are no longer needed once mapping is done, so they
        // are cleared.
        this.mActionButton.setTag(null);
        this.mAppCommunityMember.setTag(null);
        this.mCommunityMemberLayout.setTag(null);
        this.mAppTags.setTag(null);
        this.mExpandLayout.setTag(null);
        this.mAdapterLayout.setTag(null);
        this.mAppImage.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subTitleView = (android.widget.TextView) bindings[11];
        this.subTitleView.setTag(null);
        this.apkTypeView = (android.widget.TextView) bindings[13];
        this.apkTypeView.setTag(null);
        this.expandTextView = (android.widget.TextView) bindings[14];
        this.expandTextView.setTag(null);
        this.expandArrowView = (android.widget.ImageView) bindings[15];
        this.expandArrowView.setTag(null);
        this.appNameView = (android.widget.TextView) bindings[2];
        this.appNameView.setTag(null);
        this.forumBadgeView = (android.widget.ImageView) bindings[3];
        this.forumBadgeView.setTag(null);
        this.titleView = (android.widget.TextView) bindings[4];
        this.titleView.setTag(null);
        this.remarkView = (android.widget.TextView) bindings[8];
        this.remarkView.setTag(null);
        this.mReviewerLayout.setTag(null);
        // setRootTag links the root view back to this binding, and invalidateAll schedules the
        // first full bind. The views stay empty until that pass runs.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Overwrites the mask rather than ORing into it. Because 0x80 is in every update mask of
     * executeBindings, the next pass recomputes and rewrites every view, including the clip shape
     * that is applied only on this bit.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Called when a registered observable changes; localFieldId is the slot given to
     * updateRegistration. A return of true means a bit was set and a rebind is wanted. Unknown
     * slots or property ids return false and leave the views as they are.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.braritro.market.view.node.app.AppNodeViewModel) object, fieldId);
            case 1 :
                return onChangeAppField((androidx.databinding.ObservableField<com.braritro.market.model.ServiceApp>) object, fieldId);
            case 2 :
                return onChangeFirstBoolean((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeSecondBoolean((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means the whole view model changed and sets 0x1, which is in every view-model
     * mask. Property id 31 sets only 0x40, which appears only in the title mask 0xc1, so such a
     * change rereads just the title.
     */
    private boolean onChangeViewModel(com.braritro.market.view.node.app.AppNodeViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * ObservableField reports a new value with property id 0. The resulting 0x2 feeds the app text
     * block (mask 0x83) and the logo load (mask 0xa3).
     */
    private boolean onChangeAppField(androidx.databinding.ObservableField<com.braritro.market.model.ServiceApp> AppField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * 0x4 drives only the follow button's text and selected state (mask 0x85).
     */
    private boolean onChangeFirstBoolean(androidx.databinding.ObservableBoolean FirstBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * 0x8 drives only the introduction's line limit, the expand text and the arrow rotation (mask
     * 0x89).
     */
    private boolean onChangeSecondBoolean(androidx.databinding.ObservableBoolean SecondBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Routes by variable id: 207 is the view model, 299 the style config and 50 the click
     * listener. Any other id returns false, telling the caller that this layout has no such
     * variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (207 == variableId) {
            setViewModel((com.braritro.market.view.node.app.AppNodeViewModel) variable);
        }
        else if (299 == variableId) {
            setStyleConfig((ItemActionModel) variable);
        }
        else if (50 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.braritro.market.view.node.app.AppNodeViewModel ViewModel) {
        // updateRegistration moves slot 0's listener to the new view model, or removes it for
        // null, so changes on the old object no longer reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x1 is in every view-model mask, so the next pass rereads the title, app, following
            // and expanded values and re-registers slots 1 to 3 on the new model's observables.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }
    /**
     * Stores the value only. It sets no dirty bit and requests no rebind.
     */
    public void setStyleConfig(@Nullable ItemActionModel StyleConfig) {
        this.mStyleConfig = StyleConfig;
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing the mask inside one lock means a setter that runs during this pass
        // sets fresh bits and causes another pass, instead of its change being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // The variables are read once into locals, so the whole pass uses one view model and one
        // listener even if a setter runs in the meantime.
        AppNodeViewModel viewModel = mViewModel;
        View.OnClickListener clickListener = mClickListener;
        String apkSubTitle;
        String remark;
        String reviewer;
        String followCountText;
        int notDownloadApp;
        int reviewerVisibility;
        String apkTypeText;
        int introduceMaxLines;
        ServiceApp app;
        int arrowRotation;
        String introduce;
        String expandText;
        String followText;
        String viewModelTitle;
        boolean followingGet;
        String appName;
        String logo;
        // 0xef covers every input bit that the views depend on. When none of those bits is set,
        // the else branch only gives the locals defaults, and no view is touched because each
        // update mask below lies inside 0xef.
        if ((0xefL & dirtyFlags) != 0L) {
            // The title is read only for 0xc1: a new view model, property 31, or a full refresh.
            if ((dirtyFlags & 0xc1L) != 0L && viewModel != null) {
                viewModelTitle = viewModel.getTitle();
            } else {
                viewModelTitle = null;
            }
            // the app values are only read when the app part of the flags is dirty
            appBlock: {
                // 0xa3 includes the listener bit 0x20 because the logo load needs both the logo
                // and the listener. When only 0x20 is set, the logo is still read, but the text
                // values fall through to null and are not shown, since their mask 0x83 is clear.
                if ((dirtyFlags & 0xa3L) != 0L) {
                    ObservableField<ServiceApp> viewModelApp;
                    if (viewModel != null) {
                        viewModelApp = viewModel.getApp();
                    } else {
                        viewModelApp = null;
                    }
                    // Re-registers slot 1 on whatever field the current view model returns, so
                    // replacing the view model moves this listener as well. A null field
                    // unregisters the slot.
                    updateRegistration(1, viewModelApp);
                    if (viewModelApp != null) {
                        app = viewModelApp.get();
                    } else {
                        app = null;
                    }
                    if (app != null) {
                        logo = app.getLogo();
                    } else {
                        logo = null;
                    }
                    long appDirty = dirtyFlags & 0x83L;
                    if (appDirty != 0L) {
                        String followCount;
                        String apkType;
                        int isDownloadApp;
                        // A null app yields null strings and isDownloadApp 0. The header then
                        // shows empty texts and treats the app as a non-download app.
                        if (app != null) {
                            followCount = String.valueOf(app.getFollowCount());
                            apkType = app.getApkType();
                            introduce = app.getIntroduce();
                            remark = app.getRemark();
                            apkSubTitle = app.getApkSubTitle();
                            isDownloadApp = app.getIsDownloadApp();
                            reviewer = app.getReviewer();
                            appName = app.getAppName();
                        } else {
                            apkType = null;
                            introduce = null;
                            isDownloadApp = 0;
                            reviewer = null;
                            followCount = null;
                            remark = null;
                            apkSubTitle = null;
                            appName = null;
                        }
                        // Resources.getString fills the count into a format string resource.
                        // String.valueOf gives the count's text form, for example 12 becomes "12";
                        // with a null app the format argument is null.
                        followCountText = mAppCommunityMember.getResources().getString(2132018377, followCount);
                        // Any value other than 1, including the 0 used for a null app, counts as
                        // not a download app.
                        if (isDownloadApp != 1) {
                            notDownloadApp = 1;
                        } else {
                            notDownloadApp = 0;
                        }
                        boolean reviewerEmpty = TextUtils.isEmpty(reviewer);
                        if (appDirty != 0L) {
                            // The 0x8000 and 0x4000 bits exist only in this local copy and record
                            // which branch was taken. 0x8000 later tells the code after this block
                            // to read isForumApp, so that value is read only for non-download
                            // apps.
                            if (notDownloadApp != 0) {
                                dirtyFlags |= 0x8000L;
                            } else {
                                dirtyFlags |= 0x4000L;
                            }
                        }
                        if ((dirtyFlags & 0x83L) != 0L) {
                            dirtyFlags |= reviewerEmpty ? 131072L : 65536L;
                        }
                        boolean apkTypeIsTwo;
                        // A null apkType does not count as "2", so the second of the two string
                        // resources is shown.
                        if (apkType != null) {
                            apkTypeIsTwo = apkType.equals("2");
                        } else {
                            apkTypeIsTwo = false;
                        }
                        if ((dirtyFlags & 0x83L) != 0L) {
                            dirtyFlags |= apkTypeIsTwo ? 524288L : 262144L;
                        }
                        // 8 and 0 are View.GONE and View.VISIBLE, so an empty or null reviewer
                        // hides the reviewer view.
                        reviewerVisibility = reviewerEmpty ? 8 : 0;
                        Resources resources;
                        int apkTypeRes;
                        if (apkTypeIsTwo) {
                            resources = apkTypeView.getResources();
                            apkTypeRes = 2132018378;
                        } else {
                            resources = apkTypeView.getResources();
                            apkTypeRes = 2132018375;
                        }
                        apkTypeText = resources.getString(apkTypeRes);
                        // Leaves the labelled block early so the null defaults below do not
                        // overwrite the values just computed.
                        break appBlock;
                    }
                    // Reached when the click listener (0x20) is the only app-related bit: app and
                    // logo keep their values for the image load, and the text values are nulled.
                    followCountText = null;
                } else {
                    // No app-related bit is set. app and logo are null as well, and none of the
                    // views that use them is updated on this pass.
                    followCountText = null;
                    app = null;
                    logo = null;
                }
                apkTypeText = null;
                introduce = null;
                notDownloadApp = 0;
                reviewer = null;
                reviewerVisibility = 0;
                remark = null;
                apkSubTitle = null;
                appName = null;
            }
            // 0x85 means a new view model, a change of the following flag, or a full refresh.
            long followingDirty = dirtyFlags & 0x85L;
            if (followingDirty != 0L) {
                ObservableBoolean following;
                if (viewModel != null) {
                    following = viewModel.isFollowing();
                } else {
                    following = null;
                }
                // Re-registers slot 2 on the current following flag, so later toggles reach
                // onChangeFirstBoolean.
                updateRegistration(2, following);
                if (following != null) {
                    followingGet = following.get();
                } else {
                    // A missing flag counts as not following.
                    followingGet = false;
                }
                if (followingDirty != 0L) {
                    dirtyFlags |= followingGet ? 2097152L : 1048576L;
                }
                // The button label is chosen from two string resources by the following state. The
                // same state is also applied below as the button's selected state.
                followText = mActionButton.getResources().getString(followingGet ? 2132018760 : 2132018761);
            } else {
                followingGet = false;
                followText = null;
            }
            long expandedDirty = dirtyFlags & 0x89L;
            if (expandedDirty != 0L) {
                ObservableBoolean expanded;
                if (viewModel != null) {
                    expanded = viewModel.isExpanded();
                } else {
                    expanded = null;
                }
                // Re-registers slot 3 on the current expanded flag, so later toggles reach
                // onChangeSecondBoolean.
                updateRegistration(3, expanded);
                boolean expandedGet;
                if (expanded != null) {
                    expandedGet = expanded.get();
                } else {
                    expandedGet = false;
                }
                if (expandedDirty != 0L) {
                    dirtyFlags |= expandedGet ? 8397312L : 4198656L;
                }
                // Expanded true gives Integer.MAX_VALUE lines, one of the two expand texts and an
                // arrow at 180 degrees. Expanded false caps the introduction at 4 lines, uses the
                // other text and leaves the arrow at 0 degrees.
                introduceMaxLines = expandedGet ? Integer.MAX_VALUE : 4;
                Resources resources;
                int expandRes;
                if (expandedGet) {
                    resources = expandTextView.getResources();
                    expandRes = 2132018376;
                } else {
                    resources = expandTextView.getResources();
                    expandRes = 2132018379;
                }
                expandText = resources.getString(expandRes);
                arrowRotation = expandedGet ? 180 : 0;
            } else {
                // These values are never applied, because the expand block below needs 0x89 and
                // that mask is clear on this path.
                expandText = null;
                arrowRotation = 0;
                introduceMaxLines = 0;
            }
        } else {
            followingGet = false;
            expandText = null;
            arrowRotation = 0;
            viewModelTitle = null;
            followCountText = null;
            appName = null;
            logo = null;
            app = null;
            apkTypeText = null;
            followText = null;
            notDownloadApp = 0;
            reviewer = null;
            reviewerVisibility = 0;
            introduceMaxLines = 0;
            remark = null;
            apkSubTitle = null;
            introduce = null;
        }
        int forumApp;
        // The forum flag is read only when the 0x8000 marker was set, that is, when the app is not
        // a download app. Otherwise forumApp stays 0.
        if ((dirtyFlags & 0x8000L) != 0L) {
            int isForumApp = app != null ? app.getIsForumApp() : 0;
            forumApp = 1;
            if (isForumApp != 1) {
                forumApp = 0;
            }
        } else {
            forumApp = 0;
        }
        long appDirty = dirtyFlags & 0x83L;
        int forumBadgeVisibility;
        // Trace: isDownloadApp 0 with isForumApp 1 gives notDownloadApp 1, the 0x8000 marker,
        // forumApp 1 and visibility 0 (shown). isDownloadApp 1 gives forumApp 0 and visibility 8
        // (gone), whatever isForumApp holds.
        if (appDirty != 0L) {
            if (notDownloadApp == 0) {
                forumApp = 0;
            }
            if (appDirty != 0L) {
                dirtyFlags |= forumApp != 0 ? 2048L : 1024L;
            }
            forumBadgeVisibility = forumApp != 0 ? 0 : 8;
        } else {
            // This value is not applied, because the badge is written only under mask 0x83.
            forumBadgeVisibility = 0;
        }
        // The button's text and its selected state are written together from the same following
        // value.
        if ((dirtyFlags & 0x85L) != 0L) {
            TextViewBindingAdapter.setText(this.mActionButton, followText);
            this.mActionButton.setSelected(followingGet);
        }
        // One listener is installed on all three views and is also passed to the logo image load
        // below.
        if ((dirtyFlags & 0xa0L) != 0L) {
            ViewBindingAdapter2.setOnClickListener(this.mActionButton, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.mCommunityMemberLayout, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.mExpandLayout, clickListener, null);
        }
        // All app-derived texts and the badge and reviewer visibility are written in one block, so
        // a null app clears each of them.
        if ((dirtyFlags & 0x83L) != 0L) {
            TextViewBindingAdapter.setText(this.mAppCommunityMember, followCountText);
            ImageLoaderHelper.bindTextView(this.mAppTags, introduce, null, null, null, null, null, null);
            ImageLoaderHelper.bindTextView(this.subTitleView, apkSubTitle, null, null, null, null, null, null);
            TextViewBindingAdapter.setText(this.apkTypeView, apkTypeText);
            TextViewBindingAdapter.setText(this.appNameView, appName);
            this.forumBadgeView.setVisibility(forumBadgeVisibility);
            ImageLoaderHelper.bindTextView(this.remarkView, remark, null, null, null, null, null, null);
            this.mReviewerLayout.setVisibility(reviewerVisibility);
            // The reviewer layout receives both its visibility, computed from the empty check
            // above, and its text.
            ImageLoaderHelper.bindTextView(this.mReviewerLayout, reviewer, null, "#FFFFFF", null, null, null, null);
        }
        if ((dirtyFlags & 0x89L) != 0L) {
            this.mAppTags.setMaxLines(introduceMaxLines);
            TextViewBindingAdapter.setText(this.expandTextView, expandText);
            // View.setRotation exists from API 11, so the rotation is skipped on older builds.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.expandArrowView.setRotation(arrowRotation);
            }
        }
        // The clip shape depends on no variable and is applied only on a full refresh (0x80).
        if ((dirtyFlags & 0x80L) != 0L) {
            ViewBindingAdapter2.setClipShape(this.mAdapterLayout, null, 8);
        }
        // The logo is reloaded when the app, the view model or the listener changes.
        // ic_logo_placeholder is passed as the placeholder drawable, along with the click
        // listener.
        if ((dirtyFlags & 0xa3L) != 0L) {
            ImageBindingAdapter.loadImage(mBindingComponent, this.mAppImage, logo, null, R.drawable.ic_logo_placeholder, 0, null, null, null, null, null, null, null, null,
                    null, null, null, clickListener, null);
        }
        // The title is written only for 0xc1, so changes to the app or to either flag never touch
        // it.
        if ((dirtyFlags & 0xc1L) != 0L) {
            TextViewBindingAdapter.setText(this.titleView, viewModelTitle);
        }
    }
}
