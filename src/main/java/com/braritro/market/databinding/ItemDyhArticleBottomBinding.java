/*
 * Binds the article-bottom row's views to an article model, a view-holder and a click listener,
 * turning their values into text, a time and visibility. setModel, setClick and setHolder store
 * the value, set a bit in mDirtyFlags and request a rebind. The holder is also registered for
 * change notifications, so its property changes set bits through onChangeHolder. executeBindings
 * later takes and clears those bits under the lock and updates only the views whose mask matches.
 * The fold-text, list-type, transformer and single-image setters only store their values and set
 * no bit.
 */
package com.braritro.market.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.binding.TextViewBindingAdapters;
import com.braritro.market.binding.ViewBindingAdapters;

public class ItemDyhArticleBottomBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // These two views are found by id rather than by tag, and the numbers are their slots in
        // the array from mapBindings: headerBottomLayout is bindings[5] and extraPartContainer is
        // bindings[6].
        sViewsWithIds.put(R.id.header_bottom_layout, 5);
        sViewsWithIds.put(R.id.extra_part_container, 6);
    }

    @NonNull
    public final FrameLayout extraPartContainer;
    @NonNull
    public final LinearLayout headerBottomLayout;
    /**
     * Bits of pending work: 0x1 holder replaced or fully changed, 0x10 click, 0x20 model, 0x80 and
     * 0x100 holder field ids 32 and 45, 0x200 full rebind. Starting at -1 marks every bit until
     * the constructor's invalidateAll narrows it to 0x200.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView1;
    @Nullable
    private String mFoldText;
    @Nullable
    private com.braritro.market.view.dyhv8.viewholder.DyhArticleViewholder mHolder;
    @Nullable
    private String mListType;
    @Nullable
    private String mSingleImg;
    @NonNull
    public final TextView newsFromWhereView;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView sourceTimeView;
    @NonNull
    public final TextView sourceTitleView;

    /**
     * The 1 passed to super reserves one observed-field slot, which setHolder fills as slot 0.
     */
    public ItemDyhArticleBottomBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // init mBindingComponent
        super(bindingComponent, root, 1);
        // Walks root for seven views: tagged views fill slots 0 to 4 and the two ids in
        // sViewsWithIds fill slots 5 and 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.extraPartContainer = (FrameLayout) bindings[6];
        this.headerBottomLayout = (LinearLayout) bindings[5];
        this.mboundView1 = (LinearLayout) bindings[1];
        // Each tagged view has its tag cleared once it is found; the two views found by id keep
        // theirs.
        this.mboundView1.setTag(null);
        this.newsFromWhereView = (TextView) bindings[4];
        this.newsFromWhereView.setTag(null);
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        this.sourceTimeView = (TextView) bindings[3];
        this.sourceTimeView.setTag(null);
        this.sourceTitleView = (TextView) bindings[2];
        this.sourceTitleView.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Sets 0x200 so that the first executeBindings fills every bound view.
        invalidateAll();
    }

    @NonNull
    public static ItemDyhArticleBottomBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDyhArticleBottomBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        // The cast holds because DataBindingUtil builds the binding class that belongs to
        // item_dyh_article_bottom.
        return (ItemDyhArticleBottomBinding) DataBindingUtil.<ItemDyhArticleBottomBinding>inflate(inflater, R.layout.item_dyh_article_bottom, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemDyhArticleBottomBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDyhArticleBottomBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the root tag is
        // checked.
        return bind(inflater.inflate(R.layout.item_dyh_article_bottom, null, false), bindingComponent);
    }

    @NonNull
    public static ItemDyhArticleBottomBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDyhArticleBottomBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // check tag
        if (!"layout/item_dyh_article_bottom_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemDyhArticleBottomBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x200 alone is enough, because every mask in executeBindings includes it, so all
            // four groups of views are refreshed.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means the views lag behind the current variables.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Routes a variable id to its setter and returns true; any id not listed returns false, so
        // the caller can tell this layout has no such variable. A value of the wrong type fails in
        // the cast.
        switch (variableId) {
            case 93 :
                setFoldText((String) variable);
                return true;
            case 148 :
                setListType((String) variable);
                return true;
            case 235 :
                setTransformer((com.braritro.market.app.OnBitmapTransformListener) variable);
                return true;
            case 41 :
                setClick((android.view.View.OnClickListener) variable);
                return true;
            case 161 :
                setModel((com.braritro.market.model.DyhArticle) variable);
                return true;
            case 112 :
                setHolder((com.braritro.market.view.dyhv8.viewholder.DyhArticleViewholder) variable);
                return true;
            case 217 :
                setSingleImg((String) variable);
                return true;
        }
        return false;
    }

    /**
     * Stores the value only: no dirty bit and no notification, so this call causes no rebind.
     */
    public void setFoldText(@Nullable final String FoldText) {
        this.mFoldText = FoldText;
    }

    @Nullable
    public String getFoldText() {
        return mFoldText;
    }

    /**
     * Plain store with no dirty bit; executeBindings never reads this value.
     */
    public void setListType(@Nullable final String ListType) {
        this.mListType = ListType;
    }

    @Nullable
    public String getListType() {
        return mListType;
    }

    /**
     * Plain store with no dirty bit; executeBindings never reads the transformer.
     */
    public void setTransformer(@Nullable final com.braritro.market.app.OnBitmapTransformListener Transformer) {
        this.mTransformer = Transformer;
    }

    @Nullable
    public com.braritro.market.app.OnBitmapTransformListener getTransformer() {
        return mTransformer;
    }

    public void setClick(@Nullable final android.view.View.OnClickListener Click) {
        this.mClick = Click;
        synchronized (this) {
            // 0x10 selects only the click-listener step (mask 0x210) on the next pass.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Nullable
    public android.view.View.OnClickListener getClick() {
        return mClick;
    }

    public void setModel(@Nullable final com.braritro.market.model.DyhArticle Model) {
        this.mModel = Model;
        synchronized (this) {
            // 0x20 selects the model step (mask 0x220), which refreshes the source-info, time and
            // title views.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(161);
        super.requestRebind();
    }

    @Nullable
    public com.braritro.market.model.DyhArticle getModel() {
        return mModel;
    }

    public void setHolder(@Nullable final com.braritro.market.view.dyhv8.viewholder.DyhArticleViewholder Holder) {
        // Moves the slot-0 change listener from the previous holder to this one, so later property
        // changes on the new holder reach onFieldChange.
        updateRegistration(0, Holder);
        this.mHolder = Holder;
        synchronized (this) {
            // 0x1 is in both holder masks, so replacing the holder refreshes both the template and
            // dateline visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Nullable
    public com.braritro.market.view.dyhv8.viewholder.DyhArticleViewholder getHolder() {
        return mHolder;
    }

    /**
     * Plain store with no dirty bit; executeBindings never reads this value.
     */
    public void setSingleImg(@Nullable final String SingleImg) {
        this.mSingleImg = SingleImg;
    }

    @Nullable
    public String getSingleImg() {
        return mSingleImg;
    }

    @Override
    protected boolean onFieldChange(final int mLocalFieldId, final Object object, final int fieldId) {
        // Slot 0, holding the holder, is the only registered slot; any other slot reports no
        // change.
        switch (mLocalFieldId) {
            case 0 :
                return onChangeHolder((com.braritro.market.view.dyhv8.viewholder.DyhArticleViewholder) object, fieldId);
        }
        return false;
    }

    private boolean onChangeHolder(com.braritro.market.view.dyhv8.viewholder.DyhArticleViewholder Holder, int fieldId) {
        // Field id 0 means any property may have changed, so it sets 0x1 just as a new holder
        // does. Ids 32 and 45 set narrower bits that re-run one visibility step each. Returning
        // true lets the base class schedule a rebind; other ids return false and leave the views
        // untouched.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 45) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot then clear under the lock, so a setter that runs during this pass sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once, so one pass never mixes old and new values of the same
        // variable.
        final android.view.View.OnClickListener click = mClick;
        final com.braritro.market.model.DyhArticle model = mModel;
        final com.braritro.market.view.dyhv8.viewholder.DyhArticleViewholder holder = mHolder;
        java.lang.String modelShowFromInfo = null;
        java.lang.Long modelCreatDate = null;
        java.lang.String modelDyhShortName = null;
        int modelShowFromInfoViewVISIBLEViewGONE = 0;
        int holderArticleNewsTemplateViewVISIBLEViewGONE = 0;
        int holderDatelineVisibleViewVISIBLEViewGONE = 0;

        // Example: after only setModel, dirtyFlags is 0x20. Because 0x20 & 0x220 is non-zero this
        // block runs, while 0x20 & 0x281 and 0x20 & 0x301 are zero, so the holder steps are
        // skipped. A null model leaves all three values null, which hides the source-info view.
        if ((dirtyFlags & 0x220L) != 0) {
            if (model != null) {
                // read model.showFromInfo, model.creatDate, model.dyhShortName
                modelShowFromInfo = model.getShowFromInfo();
                modelCreatDate = model.getCreatDate();
                modelDyhShortName = model.getDyhShortName();
            }
            boolean modelShowFromInfoNotNull = modelShowFromInfo != null;
            if (modelShowFromInfoNotNull) {
                // Bits from 0x400 upward record which branch was taken; they live only in this
                // local copy and nothing later tests them.
                dirtyFlags |= 0x800L;
            }
            else {
                dirtyFlags |= 0x400L;
            }
            // read model.showFromInfo != null ? View.VISIBLE : View.GONE
            modelShowFromInfoViewVISIBLEViewGONE = modelShowFromInfoNotNull ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Runs for a new holder (0x1), a field-32 change (0x80) or a full rebind. A null holder
        // counts as false and hides the block.
        if ((dirtyFlags & 0x281L) != 0) {
            boolean holderIsArticleNewsTemplate = false;
            if (holder != null) {
                // read holder.articleNewsTemplate
                holderIsArticleNewsTemplate = holder.isArticleNewsTemplate();
            }
            if (holderIsArticleNewsTemplate) {
                dirtyFlags |= 0x8000L;
            }
            else {
                dirtyFlags |= 0x4000L;
            }
            // read holder.articleNewsTemplate ? View.VISIBLE : View.GONE
            holderArticleNewsTemplateViewVISIBLEViewGONE = holderIsArticleNewsTemplate ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Same pattern for field 45 (0x100): the time view is shown only when the holder reports
        // its dateline as visible.
        if ((dirtyFlags & 0x301L) != 0) {
            boolean holderDatelineVisible = false;
            if (holder != null) {
                // read holder.datelineVisible
                holderDatelineVisible = holder.isDatelineVisible();
            }
            if (holderDatelineVisible) {
                dirtyFlags |= 0x2000L;
            }
            else {
                dirtyFlags |= 0x1000L;
            }
            // read holder.datelineVisible ? View.VISIBLE : View.GONE
            holderDatelineVisibleViewVISIBLEViewGONE = holderDatelineVisible ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x281L) != 0) {
            // mboundView1 is bindings[1], and it is shown only when the holder reports the
            // article-news template.
            this.mboundView1.setVisibility(holderArticleNewsTemplateViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x220L) != 0) {
            this.newsFromWhereView.setVisibility(modelShowFromInfoViewVISIBLEViewGONE);
            // Visibility and text come from the same showFromInfo value, so a null value hides the
            // view and is also what the adapter receives.
            TextViewBindingAdapters.setTextViewLinkable(this.newsFromWhereView, modelShowFromInfo, (Integer) null, (String) null, (Boolean) null, (Html.ImageGetter) null, (String) null);
            TextViewBindingAdapters.setTime(this.sourceTimeView, modelCreatDate);
            TextViewBindingAdapter.setText(this.sourceTitleView, modelDyhShortName);
        }
        if ((dirtyFlags & 0x210L) != 0) {
            // The same listener goes on the root, the title and the source-info views, so a click
            // on any of them reaches it; a null listener is passed along as it is.
            ViewBindingAdapters.clickListener(this.newsFromWhereView, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.rootView, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.sourceTitleView, click, (Boolean) null);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            this.sourceTimeView.setVisibility(holderDatelineVisibleViewVISIBLEViewGONE);
        }
    }
    /**
     * These fields behave like the other variables even though they sit here: setModel and
     * setClick mark bits, while setTransformer only stores.
     */
    @Nullable
    private com.braritro.market.model.DyhArticle mModel;
    @Nullable
    private android.view.View.OnClickListener mClick;
    @Nullable
    private com.braritro.market.app.OnBitmapTransformListener mTransformer;
}
