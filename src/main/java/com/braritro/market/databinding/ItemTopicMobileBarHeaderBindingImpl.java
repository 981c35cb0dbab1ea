/*
 * Binds a topic header row. A Topic model fills the title and description and decides whether the
 * ad picture view is shown. An observable TopicViewModel fills the follow button label and a
 * combined follow/comment text, and one click listener goes on three views. Setters and view-model
 * change callbacks record which inputs changed as bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits and refreshes only the views whose masks
 * match. The constructor resolves the views and ends with invalidateAll, so the first pass writes
 * every view.
 */
package com.braritro.market.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.braritro.market.R;

public class ItemTopicMobileBarHeaderBindingImpl extends ItemTopicMobileBarHeaderBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views are found by resource id, and each value is the view's slot in the bindings
        // array. Slots 8 to 14 are filled this way, while slots 0 to 7 come from views marked by
        // layout tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_pager, 8);
        sViewsWithIds.put(R.id.indicator_view, 9);
        sViewsWithIds.put(R.id.view_pager_bottom, 10);
        sViewsWithIds.put(R.id.view_pager_top, 11);
        sViewsWithIds.put(R.id.price_view, 12);
        sViewsWithIds.put(R.id.intro_view, 13);
        sViewsWithIds.put(R.id.order_text, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView titleView;
    @NonNull
    private final android.widget.TextView followCommentView;
    @NonNull
    private final android.view.View adPicView;

    /**
     * Scans the inflated tree once into a 15-slot array, one slot per tracked view, and hands it
     * to the private constructor.
     */
    public ItemTopicMobileBarHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ItemTopicMobileBarHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observable slot, which setViewModel uses for the
        // view model. The casts must follow the order in which the base constructor declares its
        // views.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (androidx.viewpager.widget.ViewPager) bindings[8]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[11]
            );
        // Resets the tag of each view fetched through its layout tag, now that the view is held in
        // a field.
        this.actionView.setTag(null);
        this.descriptionView.setTag(null);
        this.descriptionViewContainer.setTag(null);
        // Slots 0, 1, 4 and 6 hold views that only this class keeps, so they are stored here
        // rather than passed to the base.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (android.widget.TextView) bindings[1];
        this.titleView.setTag(null);
        this.followCommentView = (android.widget.TextView) bindings[4];
        this.followCommentView.setTag(null);
        this.adPicView = (android.view.View) bindings[6];
        this.adPicView.setTag(null);
        this.orderView.setTag(null);
        // setRootTag links the root view to this binding. invalidateAll then schedules the first
        // full binding pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 0x80 is the bit that only a full invalidation sets. Every mask in executeBindings that
        // tests input bits includes it, so the next pass rewrites all bound views.
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, input or invalidation, means executeBindings still has work. There are no
        // included bindings to ask as well.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable to its setter by numeric id. An unknown id changes nothing and returns
        // false, and a value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (253 == variableId) {
            setTransformer((com.braritro.market.app.OnBitmapTransformListener) variable);
        }
        else if (30 == variableId) {
            setClick((android.view.View.OnClickListener) variable);
        }
        else if (148 == variableId) {
            setModel((com.braritro.market.model.Topic) variable);
        }
        else if (96 == variableId) {
            setViewModel((com.braritro.market.view.topic.TopicViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTransformer(@Nullable com.braritro.market.app.OnBitmapTransformListener Transformer) {
        this.mTransformer = Transformer;
    }
    /**
     * Bit 0x4 marks the listener. Only the 0x84 block reads it, so a new listener is reattached to
     * the action, description container and order views without rewriting any text.
     */
    public void setClick(@Nullable android.view.View.OnClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    /**
     * Bit 0x8 marks the model, which drives the title, description and ad picture visibility
     * through the 0x88 blocks.
     */
    public void setModel(@Nullable com.braritro.market.model.Topic Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(148);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.braritro.market.view.topic.TopicViewModel ViewModel) {
        // updateRegistration comes first: it moves the change listener in local slot 0 onto this
        // view model, so its later property changes arrive in onFieldChange. Bit 0x1 then
        // refreshes every view driven by the view model.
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
        // Only local slot 0, the view model, exists; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.braritro.market.view.topic.TopicViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.braritro.market.view.topic.TopicViewModel ViewModel, int fieldId) {
        // Field id 0 is a change to the whole object, so it sets the same broad bit as
        // setViewModel. Each known field id sets a narrower bit; for example, 266 gives 0x40,
        // which only reaches the 0xc1 work on the action label. Returning true lets the base class
        // schedule a rebind, and unknown ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 182) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 178) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 266) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A change arriving during this pass then
        // sets fresh bits and triggers another pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelMobileBarCommentTextViewModelMobileBarFollowTextViewModelMobileBarIsFollow = null;
        android.view.View.OnClickListener click = mClick;
        int androidxDatabindingViewDataBindingSafeUnboxModelRecommendRowsSizeViewVISIBLEViewGONE = 0;
        java.util.List<com.braritro.market.model.Entity> modelRecommendRows = null;
        java.lang.String modelDescription = null;
        com.braritro.market.model.Topic model = mModel;
        java.lang.String modelIntro = null;
        java.lang.String modelTitle = null;
        java.lang.String viewModelMobileBarIsFollowViewStringStrStrUserSpaceStateFollowViewStringStrStrUserSpaceStateUnfollow = null;
        int modelRecommendRowsSizeInt0 = 0;
        boolean androidTextTextUtilsIsEmptyModelIntoleFalseModelIntroIsEmpty = false;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxViewModelCommentText = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxViewModelFollowText = null;
        java.lang.String modelAdPicUrl = null;
        boolean viewModelMobileBarFollowState = false;
        com.braritro.market.view.topic.TopicViewModel viewModel = mViewModel;
        boolean modelIntolleNullModelRecommendRowsSizeInt0 = false;
        boolean androidTextTextUtilsIsEmptyModelAdPicUrlIntoleFalseModelAdPicUrlIsEmpty = false;

        // With a null model the getters are skipped and every derived value keeps its default.
        // Bits from 0x100 upward live only in this local copy and record which branch a condition
        // took, so the intro and ad picture reads below run only while the earlier part of the OR
        // is false.
        if ((dirtyFlags & 0x88L) != 0) {



                if (model != null) {
                    // read model.description
                    modelDescription = model.getDescription();
                    // read model.title
                    modelTitle = model.getTitle();
                    // read model.recommendRows
                    modelRecommendRows = model.getRecommendRows();
                }


                // A null row list counts as size 0.
                if (modelRecommendRows != null) {
                    // read model.recommendRows.size()
                    modelRecommendRowsSizeInt0 = modelRecommendRows.size();
                }


                // read model.recommendRows.size() > 0
                modelIntolleNullModelRecommendRowsSizeInt0 = (modelRecommendRowsSizeInt0 > 0);
                // This sets 0x200 when rows exist and 0x100 when there are none. Only 0x100 is
                // read later, to decide whether the intro must be fetched.
                if((dirtyFlags & 0x88L) != 0) {
                    if(modelIntolleNullModelRecommendRowsSizeInt0) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
        }
        // 0xf1 is the union of the two view-model masks below: 0xb1 for the combined text and 0xc1
        // for the follow state.
        if ((dirtyFlags & 0xf1L) != 0) {


                // Reached on invalidation, a new view model, or field ids 182 or 178. The text is
                // the follow text followed by the comment text, with no separator.
                if ((dirtyFlags & 0xb1L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.commentText
                        androidxDatabindingViewDataBindingSafeUnboxViewModelCommentText = viewModel.getCommentText();
                        // read viewModel.followText
                        androidxDatabindingViewDataBindingSafeUnboxViewModelFollowText = viewModel.getFollowText();
                    }
                    // read viewModel.followText + viewModel.commentText
                    viewModelMobileBarCommentTextViewModelMobileBarFollowTextViewModelMobileBarIsFollow = androidxDatabindingViewDataBindingSafeUnboxViewModelFollowText + androidxDatabindingViewDataBindingSafeUnboxViewModelCommentText;
                }
                if ((dirtyFlags & 0xc1L) != 0) {


                        // With a null view model the state stays false, so the label falls back to
                        // the unfollow string.
                        if (viewModel != null) {
                            // read viewModel.followState
                            viewModelMobileBarFollowState = viewModel.getFollowState();
                        }
                        if((dirtyFlags & 0xc1L) != 0) {
                            if(viewModelMobileBarFollowState) {
                                    dirtyFlags |= 0x2000L;
                            }
                            else {
                                    dirtyFlags |= 0x1000L;
                            }
                        }


                        // read @{viewModel.followState ? @string/str_user_space_state_follow : @string/str_user_space_state_unfollow}
                        viewModelMobileBarIsFollowViewStringStrStrUserSpaceStateFollowViewStringStrStrUserSpaceStateUnfollow = viewModelMobileBarFollowState
                            ? actionView.getResources().getString(R.string.str_user_space_state_follow)
                            : actionView.getResources().getString(R.string.str_user_space_state_unfollow);
                }
        }
        // Reached only when the model has no recommend rows. A null or empty intro counts as
        // absent.
        if ((dirtyFlags & 0x100L) != 0) {

                if (model != null) {
                    // read model.intro
                    modelIntro = model.getIntro();
                }


                // read !TextUtils.isEmpty(model.intro)
                androidTextTextUtilsIsEmptyModelIntoleFalseModelIntroIsEmpty = !android.text.TextUtils.isEmpty(modelIntro);
        }
        // Combines rows and intro. 0x400 is set below only when both are false, and that bit gates
        // the ad picture read.
        if ((dirtyFlags & 0x88L) != 0) {

                // read model.recommendRows.size() > 0 || !TextUtils.isEmpty(model.intro)
                modelIntolleNullModelRecommendRowsSizeInt0 = modelIntolleNullModelRecommendRowsSizeInt0 || androidTextTextUtilsIsEmptyModelIntoleFalseModelIntroIsEmpty;
                if((dirtyFlags & 0x88L) != 0) {
                    if(modelIntolleNullModelRecommendRowsSizeInt0) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
        }
        // The last term of the OR, read only when neither rows nor intro made the result true.
        if ((dirtyFlags & 0x400L) != 0) {

                if (model != null) {
                    // read model.adPicUrl
                    modelAdPicUrl = model.getAdPicUrl();
                }


                // read !TextUtils.isEmpty(model.adPicUrl)
                androidTextTextUtilsIsEmptyModelAdPicUrlIntoleFalseModelAdPicUrlIsEmpty = !android.text.TextUtils.isEmpty(modelAdPicUrl);
        }
        // Example: a model with no rows, an empty intro and a non-empty ad picture URL sets 0x100
        // and 0x400, the final OR is true, and the view is VISIBLE. With a null model all three
        // terms are false and the view is GONE.
        if ((dirtyFlags & 0x88L) != 0) {

                // read model.recommendRows.size() > 0 || !TextUtils.isEmpty(model.intro) || !TextUtils.isEmpty(model.adPicUrl)
                modelIntolleNullModelRecommendRowsSizeInt0 = modelIntolleNullModelRecommendRowsSizeInt0 || androidTextTextUtilsIsEmptyModelAdPicUrlIntoleFalseModelAdPicUrlIsEmpty;
                if((dirtyFlags & 0x88L) != 0) {
                    if(modelIntolleNullModelRecommendRowsSizeInt0) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                // read model.recommendRows.size() > 0 || !TextUtils.isEmpty(model.intro) || !TextUtils.isEmpty(model.adPicUrl) ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxModelRecommendRowsSizeViewVISIBLEViewGONE = modelIntolleNullModelRecommendRowsSizeInt0 ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        // The action view shows the follow-state label. It is rewritten on invalidation, a new
        // view model, or field id 266.
        if ((dirtyFlags & 0xc1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionView, viewModelMobileBarIsFollowViewStringStrStrUserSpaceStateFollowViewStringStrStrUserSpaceStateUnfollow);
        }
        // The same listener, possibly null, is handed to all three clickable views.
        if ((dirtyFlags & 0x84L) != 0) {

            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.actionView, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.descriptionViewContainer, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.orderView, click, (java.lang.Boolean) null);
        }
        // These are the model-driven views. adPicView's visibility uses the value computed by the
        // chain above, so these writes must come after it.
        if ((dirtyFlags & 0x88L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, modelDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, modelTitle);
            this.adPicView.setVisibility(androidxDatabindingViewDataBindingSafeUnboxModelRecommendRowsSizeViewVISIBLEViewGONE);
        }
        // The combined follow/comment text, refreshed by the same 0xb1 mask that computed it.
        if ((dirtyFlags & 0xb1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.followCommentView, viewModelMobileBarCommentTextViewModelMobileBarFollowTextViewModelMobileBarIsFollow);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
