/*
 * Binds the event detail header layout to a CoolEventViewModel and a click listener. Setters and
 * LiveData callbacks set bits in mDirtyFlags and request a rebind. executeBindings takes and
 * clears those bits, then reads seven visibility flags, a title background and the time text from
 * the view model, plus three LiveData values. It writes only the views whose bits are set.
 * LiveData local ids are 0 for the title, 1 for the header subtitle and 2 for the event, and must
 * match the cases in onFieldChange. Bit 0x20, from invalidateAll, passes every mask and is the
 * only bit that applies the clip shapes.
 */
package com.braritro.market.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.braritro.market.model.Event;
import com.braritro.market.view.coolevent.CoolEventViewModel;

import bindingadapter.ViewBindingAdapter2;

public class ItemEventDetailHeaderBindingImpl extends ItemEventDetailHeaderBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Twelve view ids map straight to slots 18 to 29; with slots 0 to 17 that makes the 30
        // entries passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.braritro.market.R.id.header_frame, 18);
        sViewsWithIds.put(com.braritro.market.R.id.edge_view, 19);
        sViewsWithIds.put(com.braritro.market.R.id.logo_view, 20);
        sViewsWithIds.put(com.braritro.market.R.id.divider, 21);
        sViewsWithIds.put(com.braritro.market.R.id.spacer, 22);
        sViewsWithIds.put(com.braritro.market.R.id.recycler_three, 23);
        sViewsWithIds.put(com.braritro.market.R.id.section_title, 24);
        sViewsWithIds.put(com.braritro.market.R.id.section_one_title, 25);
        sViewsWithIds.put(com.braritro.market.R.id.recycler_one, 26);
        sViewsWithIds.put(com.braritro.market.R.id.text_bottom, 27);
        sViewsWithIds.put(com.braritro.market.R.id.recycler_two, 28);
        sViewsWithIds.put(com.braritro.market.R.id.recycler_four, 29);
    }
    // views
    @NonNull
    private final TextView mTitleLabel;
    @NonNull
    private final LinearLayout mTagsLayout;

    public ItemEventDetailHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private ItemEventDetailHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed LiveData fields. Each bindings entry is cast to the type
        // the base constructor expects at that position, so this order must follow the base
        // class's parameter list.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[4]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ImageView) bindings[20]
            , (com.braritro.market.widget.view.MaxWidthFrameLayout) bindings[18]
            , (com.braritro.market.widget.view.EdgeTransparentView) bindings[19]
            , (android.widget.LinearLayout) bindings[9]
            , (com.braritro.market.widget.expandable.ExpandTextView) bindings[10]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[11]
            , (com.braritro.market.widget.expandable.ExpandTextView) bindings[12]
            , (android.widget.TextView) bindings[24]
            , (android.widget.LinearLayout) bindings[13]
            , (com.braritro.market.widget.expandable.ExpandTextView) bindings[14]
            , (android.widget.TextView) bindings[25]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.view.View) bindings[21]
            , (android.widget.Space) bindings[29]
            , (androidx.recyclerview.widget.RecyclerView) bindings[28]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[27]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[26]
            , (android.widget.TextView) bindings[3]
            );
        // Tags on the bound views are reset to null once the bindings array is built, and
        // setRootTag then links the root to this binding.
        this.mTitleView.setTag(null);
        this.mHeaderFrame.setTag(null);
        this.mActionsLayout.setTag(null);
        this.mDescriptionView.setTag(null);
        this.mSectionOneLayout.setTag(null);
        this.mContentView.setTag(null);
        this.mNoticeLayout.setTag(null);
        this.mNoticeView.setTag(null);
        this.mRuleLayout.setTag(null);
        this.mSectionTwoLayout.setTag(null);
        // Slots 2 and 6 are held only here. mTitleLabel shows the event title and takes the click
        // listener, and mTagsLayout is shown or hidden by the view model's time flag.
        this.mTitleLabel = (android.widget.TextView) bindings[2];
        this.mTitleLabel.setTag(null);
        this.mTagsLayout = (android.widget.LinearLayout) bindings[6];
        this.mTagsLayout.setTag(null);
        this.mTextBottom.setTag(null);
        this.mBottomLayoutOne.setTag(null);
        this.mBottomLayoutTwo.setTag(null);
        this.mBottomLayoutThree.setTag(null);
        this.mBottomLayoutFour.setTag(null);
        this.mFooterView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone is enough because every mask tested in executeBindings includes it.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit from a setter, a LiveData callback or invalidateAll is waiting
            // for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 64 selects the view model and 50 the listener; other ids return false.
        if (64 == variableId) {
            setViewModel((com.braritro.market.view.coolevent.CoolEventViewModel) variable);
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
    public void setViewModel(@Nullable com.braritro.market.view.coolevent.CoolEventViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 is in the 0x28, 0x29, 0x2a and 0x2c masks, so a new view model recomputes every
            // visibility and re-registers all three LiveData. It does not touch the listeners or
            // the clip shapes.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // 0x10 appears only in the 0x30 mask, so a new listener rebinds the three clickable
            // views and nothing else.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Here id 1 is the header subtitle and id 2 the event, the reverse of the card binding,
        // matching the registrations in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelSubtitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelEvent((androidx.lifecycle.MutableLiveData<com.braritro.market.model.Event>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTitle, int fieldId) {
        // Only field id 0 counts. The title, subtitle and event callbacks set bits 0x1, 0x2 and
        // 0x4 and return true to ask for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            return false;
        }
        private boolean onChangeViewModelSubtitle(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSubtitle, int fieldId) {
            if (fieldId == 0) {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                    }
                    return true;
                }
                return false;
            }
            private boolean onChangeViewModelEvent(androidx.lifecycle.MutableLiveData<com.braritro.market.model.Event> ViewModelEvent, int fieldId) {
                if (fieldId == 0) {
                    synchronized(this) {
                            mDirtyFlags |= 0x4L;
                        }
                        return true;
                    }
                    return false;
                }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Bits are read and cleared together under the lock, so updates that arrive mid-pass
            // set new bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // localize variables for thread safety
        CoolEventViewModel viewModel = mViewModel;
        View.OnClickListener clickListener = mClickListener;
        int actionsVisibility = 0;
        int bottomOneVisibility;
        String viewModelTimeText;
        String viewModelEventTitle;
        String viewModelTitleGetValue;
        String viewModelEventContent;
        Drawable viewModelTitleBackground;
        int bottomThreeVisibility;
        int bottomTwoVisibility;
        String viewModelSubtitleGetValue;
        String viewModelEventDescription;
        int bottomFourVisibility;
        int sectionOneVisibility;
        int tagsVisibility;
        String viewModelEventNoticeRule;

        // A listener-only change (0x10) skips this block and goes to the listener step with every
        // value null or 0.
        if ((dirtyFlags & 0x2fL) != 0L) {
            if ((dirtyFlags & 0x28L) != 0L) {
                boolean showBottomSectionOne;
                boolean timeVisible;
                boolean showActions;
                boolean hasLinks;
                boolean showBottomSectionThree;
                boolean hasPic;
                boolean hasContent;
                // All nine view model reads happen together under 0x28. A null view model sets all
                // seven sections to GONE and clears the background and time text.
                if (viewModel != null) {
                    viewModelTitleBackground = viewModel.getTitleBackground();
                    viewModelTimeText = viewModel.getTimeText();
                    showBottomSectionOne = viewModel.showBottomSectionOne();
                    timeVisible = viewModel.isTimeVisible();
                    showActions = viewModel.showActions();
                    hasLinks = viewModel.hasLinks();
                    showBottomSectionThree = viewModel.showBottomSectionThree();
                    hasPic = viewModel.hasPic();
                    hasContent = viewModel.hasContent();
                } else {
                    showBottomSectionOne = false;
                    timeVisible = false;
                    showActions = false;
                    hasLinks = false;
                    showBottomSectionThree = false;
                    hasPic = false;
                    hasContent = false;
                    viewModelTitleBackground = null;
                    viewModelTimeText = null;
                }
                dirtyFlags |= showBottomSectionOne ? 0x200L : 0x100L;
                dirtyFlags |= timeVisible ? 0x2000L : 0x1000L;
                dirtyFlags |= showActions ? 0x80000L : 0x40000L;
                dirtyFlags |= hasLinks ? 0x800L : 0x400L;
                dirtyFlags |= showBottomSectionThree ? 0x20000L : 0x10000L;
                dirtyFlags |= hasPic ? 0x80L : 0x40L;
                dirtyFlags |= hasContent ? 0x8000L : 0x4000L;
                // Each flag maps true to VISIBLE and false to GONE. The time flag drives
                // mTagsLayout, hasLinks the fourth bottom layout, hasPic the second and hasContent
                // the first section layout.
                bottomOneVisibility = showBottomSectionOne ? View.VISIBLE : View.GONE;
                tagsVisibility = timeVisible ? View.VISIBLE : View.GONE;
                actionsVisibility = showActions ? View.VISIBLE : View.GONE;
                bottomFourVisibility = hasLinks ? View.VISIBLE : View.GONE;
                bottomThreeVisibility = showBottomSectionThree ? View.VISIBLE : View.GONE;
                bottomTwoVisibility = hasPic ? View.VISIBLE : View.GONE;
                sectionOneVisibility = hasContent ? View.VISIBLE : View.GONE;
            } else {
                // These zeros are never written, because the 0x28 block below, their only reader,
                // is skipped whenever this branch runs.
                bottomOneVisibility = 0;
                sectionOneVisibility = 0;
                tagsVisibility = 0;
                actionsVisibility = 0;
                bottomFourVisibility = 0;
                bottomThreeVisibility = 0;
                bottomTwoVisibility = 0;
                viewModelTitleBackground = null;
                viewModelTimeText = null;
            }
            if ((dirtyFlags & 0x29L) != 0L) {
                LiveData<String> viewModelTitle = viewModel != null ? viewModel.getTitle() : null;
                // Registering under id 0 moves the observer to the current title LiveData, or
                // drops it when the view model or its LiveData is null.
                updateLiveDataRegistration(0, viewModelTitle);
                viewModelTitleGetValue = viewModelTitle != null ? viewModelTitle.getValue() : null;
            } else {
                viewModelTitleGetValue = null;
            }
            if ((dirtyFlags & 0x2aL) != 0L) {
                // Observed under id 1; this header subtitle value is later written to mTitleView.
                LiveData<String> viewModelSubtitle = viewModel != null ? viewModel.getHeaderSubtitle() : null;
                updateLiveDataRegistration(1, viewModelSubtitle);
                viewModelSubtitleGetValue = viewModelSubtitle != null ? viewModelSubtitle.getValue() : null;
            } else {
                viewModelSubtitleGetValue = null;
            }
            // The four event strings start as null, so a missing event LiveData or value leaves
            // null to be written to the description, content, notice and title label views.
            viewModelEventNoticeRule = null;
            viewModelEventTitle = null;
            viewModelEventContent = null;
            viewModelEventDescription = null;
            if ((dirtyFlags & 0x2cL) != 0L) {
                LiveData<Event> viewModelEvent = viewModel != null ? viewModel.getEvent() : null;
                updateLiveDataRegistration(2, viewModelEvent);
                Event viewModelEventGetValue = viewModelEvent != null ? viewModelEvent.getValue() : null;
                if (viewModelEventGetValue != null) {
                    viewModelEventDescription = viewModelEventGetValue.getDescription();
                    viewModelEventNoticeRule = viewModelEventGetValue.getNoticeRule();
                    viewModelEventTitle = viewModelEventGetValue.getTitle();
                    viewModelEventContent = viewModelEventGetValue.getContent();
                }
            }
        } else {
            bottomOneVisibility = 0;
            bottomTwoVisibility = 0;
            bottomThreeVisibility = 0;
            bottomFourVisibility = 0;
            viewModelTimeText = null;
            viewModelEventNoticeRule = null;
            viewModelEventContent = null;
            viewModelTitleBackground = null;
            viewModelSubtitleGetValue = null;
            viewModelEventDescription = null;
            viewModelTitleGetValue = null;
            viewModelEventTitle = null;
            sectionOneVisibility = 0;
            tagsVisibility = 0;
        }
        // Written on a view model change or a full invalidation: the title background on
        // mTitleView, the seven visibilities, and the time text on mFooterView.
        if ((dirtyFlags & 0x28L) != 0L) {
            ViewBindingAdapter.setBackground(this.mTitleView, viewModelTitleBackground);
            this.mActionsLayout.setVisibility(actionsVisibility);
            this.mSectionOneLayout.setVisibility(sectionOneVisibility);
            this.mTagsLayout.setVisibility(tagsVisibility);
            this.mBottomLayoutOne.setVisibility(bottomOneVisibility);
            this.mBottomLayoutTwo.setVisibility(bottomTwoVisibility);
            this.mBottomLayoutThree.setVisibility(bottomThreeVisibility);
            this.mBottomLayoutFour.setVisibility(bottomFourVisibility);
            TextViewBindingAdapter.setText(this.mFooterView, viewModelTimeText);
        }
        if ((dirtyFlags & 0x2aL) != 0L) {
            TextViewBindingAdapter.setText(this.mTitleView, viewModelSubtitleGetValue);
        }
        // The same listener is set on mTitleView, mRuleLayout and mTitleLabel.
        if ((dirtyFlags & 0x30L) != 0L) {
            ViewBindingAdapter2.setOnClickListener(this.mTitleView, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.mRuleLayout, clickListener, null);
            ViewBindingAdapter2.setOnClickListener(this.mTitleLabel, clickListener, null);
        }
        // The clip shapes, each given the value 8, read no variable and so are applied only when
        // 0x20 is set, as on the first bind.
        if ((dirtyFlags & 0x20L) != 0L) {
            ViewBindingAdapter2.setClipShape(this.mTitleView, null, 8);
            ViewBindingAdapter2.setClipShape(this.mActionsLayout, null, 8);
            ViewBindingAdapter2.setClipShape(this.mSectionOneLayout, null, 8);
            ViewBindingAdapter2.setClipShape(this.mNoticeLayout, null, 8);
            ViewBindingAdapter2.setClipShape(this.mSectionTwoLayout, null, 8);
            ViewBindingAdapter2.setClipShape(this.mBottomLayoutOne, null, 8);
            ViewBindingAdapter2.setClipShape(this.mBottomLayoutTwo, null, 8);
            ViewBindingAdapter2.setClipShape(this.mBottomLayoutThree, null, 8);
            ViewBindingAdapter2.setClipShape(this.mBottomLayoutFour, null, 8);
        }
        // For example, an event update gives 0x4: the 0x28, 0x29 and 0x2a tests fail, so only the
        // event read and this block run. They set the description, content and notice rule views
        // and the event title on mTitleLabel.
        if ((dirtyFlags & 0x2cL) != 0L) {
            this.mDescriptionView.setText(viewModelEventDescription);
            this.mContentView.setText(viewModelEventContent);
            this.mNoticeView.setText(viewModelEventNoticeRule);
            TextViewBindingAdapter.setText(this.mTitleLabel, viewModelEventTitle);
        }
        if ((dirtyFlags & 0x29L) != 0L) {
            // The title LiveData value is shown on mTextBottom.
            TextViewBindingAdapter.setText(this.mTextBottom, viewModelTitleGetValue);
        }
    }

        // dirty flag
        private  long mDirtyFlags = 0xffffffffffffffffL;
}
