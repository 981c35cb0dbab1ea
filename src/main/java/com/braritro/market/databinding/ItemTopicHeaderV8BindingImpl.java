/*
 * Binds a topic header layout to a Topic model, a TopicViewModel and a click listener, and tracks
 * what changed in a bit mask so that only the affected views are refreshed. Setters and view-model
 * change callbacks OR bits into mDirtyFlags under a lock and then request a rebind.
 * executeBindings later takes a snapshot of the mask, clears it, derives texts, visibility and
 * image requests, and pushes them to the views. The constructor pulls views out of a 19-slot array
 * filled from the layout and marks everything dirty, so the first pass fills every view. Derived
 * choices, such as the follow text and the divider visibility, add extra bits that steer only
 * later steps of the same pass.
 */
package com.braritro.market.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.binding.ViewBindingAdapters;

public class ItemTopicHeaderV8BindingImpl extends ItemTopicHeaderV8Binding {

    /**
     * No included layouts, so views are found only through sViewsWithIds and the tags the layout
     * puts on bound views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Maps the ids of views that have no binding expressions to slots 10 to 18 of the bindings
        // array; slots 0 to 9 hold the tagged views, which gives the 19 slots passed to
        // mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.arc_layout, 10);
        sViewsWithIds.put(R.id.cover_view_mask, 11);
        sViewsWithIds.put(R.id.header_container, 12);
        sViewsWithIds.put(R.id.presenter_view_container, 13);
        sViewsWithIds.put(R.id.presenter_view, 14);
        sViewsWithIds.put(R.id.info_view_container, 15);
        sViewsWithIds.put(R.id.tab_layout, 16);
        sViewsWithIds.put(R.id.living_status, 17);
        sViewsWithIds.put(R.id.order_text, 18);
    }

    /**
     * Bit mask of pending work: 0x1 means the view model was replaced or fully changed, 0x4 the
     * click listener, 0x8 the model, 0x10, 0x20 and 0x40 single view-model properties, and 0x80
     * everything. Bits from 0x100 upward are set only inside executeBindings. The mask starts as
     * all ones until the constructor's invalidateAll narrows it to 0x80.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final View mboundView8;

    /**
     * Collects the layout's views into a 19-element array, by tag and by the id table, before the
     * private constructor wires them into fields.
     */
    public ItemTopicHeaderV8BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private ItemTopicHeaderV8BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0 for the observed TopicViewModel; each cast
        // indexes the array by the slot fixed in sViewsWithIds or by the layout tags.
        super(bindingComponent, root, 1
                , (android.widget.Button) bindings[5]
                , (android.widget.ImageView) bindings[7]
                , (com.github.florent37.arclayout.ArcLayout) bindings[10]
                , (android.widget.ImageView) bindings[1]
                , (android.view.View) bindings[11]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.TextView) bindings[17]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[18]
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.TextView) bindings[14]
                , (android.widget.LinearLayout) bindings[13]
                , (com.flyco.tablayout.CommonTabLayout) bindings[16]
        );
        // Clears the binding tags the layout put on these views now that the views are held in
        // fields.
        this.actionView.setTag(null);
        this.adView.setTag(null);
        this.coverView.setTag(null);
        this.logoView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.orderView.setTag(null);
        // The root tag lets the static bind lookups find this binding from its view; invalidateAll
        // then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x80 alone is enough to run every input-driven block in
            // executeBindings, because each of their test masks includes it.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the invalidate-all bit, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Routes a variable by its numeric id to the matching setter; for click, model and view
        // model these are the same ids their setters pass to notifyPropertyChanged, and an unknown
        // id returns false.
        if (253 == variableId) {
            setTransformer((com.braritro.market.app.OnBitmapTransformListener) variable);
        } else if (30 == variableId) {
            setClick((android.view.View.OnClickListener) variable);
        } else if (148 == variableId) {
            setModel((com.braritro.market.model.Topic) variable);
        } else if (96 == variableId) {
            setViewModel((com.braritro.market.view.topic.TopicViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTransformer(@Nullable com.braritro.market.app.OnBitmapTransformListener Transformer) {
        // Only stores the listener: it sets no dirty bit and requests no rebind.
        this.mTransformer = Transformer;
    }

    @Override
    public void setClick(@Nullable android.view.View.OnClickListener Click) {
        // Sets 0x4, which re-runs only the block that attaches this listener to actionView,
        // logoView and orderView.
        this.mClick = Click;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    public void setModel(@Nullable com.braritro.market.model.Topic Model) {
        // Sets 0x8, which re-derives the title, the ad image and the mboundView8 visibility from
        // the model.
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(148);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.braritro.market.view.topic.TopicViewModel ViewModel) {
        // Registers the new view model in local field slot 0 so that its property changes come
        // back through onFieldChange; 0x1 then refreshes every text driven by the view model.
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
        // Slot 0 is the only observed field, so a change reported for any other slot returns
        // false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((com.braritro.market.view.topic.TopicViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(com.braritro.market.view.topic.TopicViewModel ViewModel, int fieldId) {
        // Field id 0 marks the whole view model as changed and reuses the 0x1 bit; ids 182, 178
        // and 266 set narrower bits. Returning true tells the base class that a rebind is needed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 182) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 178) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 266) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and clear happen under the lock, so a change that arrives during this pass
        // sets fresh bits and leads to another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener click = mClick;
        com.braritro.market.model.Topic model = mModel;
        java.lang.String modelTitle = null;
        com.braritro.market.view.topic.TopicViewModel viewModel = mViewModel;
        java.lang.String modelAdPicUrl = null;
        java.util.List<com.braritro.market.model.Entity> modelRecommendRows = null;
        boolean modelRecommendRowsSizeInt0 = false;
        java.lang.String viewModelCommentText = null;
        java.lang.String actionViewFollowStateText = null;
        java.lang.String viewModelFollowText = null;
        boolean modelIntroNotEmpty = false;
        boolean hasRecommendRowsOrIntro = false;
        boolean modelAdPicUrlNotEmpty = false;
        boolean showDivider = false;
        int mboundView8Visibility = 0;
        java.lang.String followTextCommentText = null;
        boolean viewModelFollowState = false;

        // 0x88 means the model changed or a full pass is running. The row count picks the next
        // branch: rows present set 0x200, no rows set 0x100. A null model or a null list counts as
        // zero rows.
        if ((dirtyFlags & 0x88L) != 0) {
            if (model != null) {
                modelTitle = model.getTitle();
                modelAdPicUrl = model.getAdPicUrl();
                modelRecommendRows = model.getRecommendRows();
            }
            modelRecommendRowsSizeInt0 = (modelRecommendRows != null ? modelRecommendRows.size() : 0) > 0;
            // the intro is only checked when there are no recommend rows
            if (modelRecommendRowsSizeInt0) {
                dirtyFlags |= 0x200L;
            } else {
                dirtyFlags |= 0x100L;
            }
        }
        if ((dirtyFlags & 0xf1L) != 0) {
            // The view model (0x1), properties 0x10 or 0x20, or a full pass rebuild the combined
            // follow and comment line, joined by two spaces.
            if ((dirtyFlags & 0xb1L) != 0) {
                if (viewModel != null) {
                    viewModelCommentText = viewModel.getCommentText();
                    viewModelFollowText = viewModel.getFollowText();
                }
                followTextCommentText = viewModelFollowText + "  " + viewModelCommentText;
            }
            // The view model (0x1), property 0x40 or a full pass re-read the follow state; true
            // picks the follow string and false the unfollow string, both from actionView's
            // resources.
            if ((dirtyFlags & 0xc1L) != 0) {
                if (viewModel != null) {
                    viewModelFollowState = viewModel.getFollowState();
                }
                if (viewModelFollowState) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
                actionViewFollowStateText = viewModelFollowState
                        ? this.actionView.getResources().getString(R.string.str_user_space_state_follow)
                        : this.actionView.getResources().getString(R.string.str_user_space_state_unfollow);
            }
        }
        // Runs only when 0x100 was set above, that is, when the model has no recommend rows.
        if ((dirtyFlags & 0x100L) != 0) {
            modelIntroNotEmpty = !TextUtils.isEmpty(model != null ? model.getIntro() : null);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            // Example: no rows and an intro of "abc" give true here, so 0x800 is set and the ad
            // URL is never tested.
            hasRecommendRowsOrIntro = modelRecommendRowsSizeInt0 ? true : modelIntroNotEmpty;
            // the ad picture is only checked when there is neither
            if (hasRecommendRowsOrIntro) {
                dirtyFlags |= 0x800L;
            } else {
                dirtyFlags |= 0x400L;
            }
        }
        // 0x400 means there are neither rows nor an intro; only then does the ad URL decide
        // showDivider.
        if ((dirtyFlags & 0x400L) != 0) {
            modelAdPicUrlNotEmpty = !TextUtils.isEmpty(modelAdPicUrl);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            // Example: no rows, an empty intro and an empty ad URL give false, so mboundView8
            // becomes GONE; any one of the three being non-empty makes it VISIBLE.
            showDivider = hasRecommendRowsOrIntro ? true : modelAdPicUrlNotEmpty;
            if (showDivider) {
                dirtyFlags |= 0x8000L;
            } else {
                dirtyFlags |= 0x4000L;
            }
            mboundView8Visibility = showDivider ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0xc1L) != 0) {
            TextViewBindingAdapter.setText(this.actionView, actionViewFollowStateText);
        }
        if ((dirtyFlags & 0x84L) != 0) {
            // The same listener goes to actionView, to orderView and to logoView through the image
            // adapter's click parameter; logoView receives no image URI here.
            ViewBindingAdapters.clickListener(this.actionView, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ImageViewBindingAdapters.setImageUriWithContext(this.mBindingComponent, this.logoView, (java.lang.String) null, (android.graphics.drawable.Drawable) null, 0, 0, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.String) null, (com.braritro.market.app.OnImageLoadListener) null, (com.braritro.market.app.OnBitmapTransformListener) null, (com.braritro.market.app.OnImageProgressListener) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.Boolean) null, click, (java.lang.Boolean) null);
            ViewBindingAdapters.clickListener(this.orderView, click, (java.lang.Boolean) null);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            // The ad image loads the model's URL with a placeholder drawable; a null model passes
            // a null URL.
            com.braritro.market.binding.ImageViewBindingAdapters.setImageUriWithContext(this.mBindingComponent, this.adView, modelAdPicUrl, (android.graphics.drawable.Drawable) null, R.drawable.img_app_thumbnail_placeholder_2_3, 0, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.String) null, (com.braritro.market.app.OnImageLoadListener) null, (com.braritro.market.app.OnBitmapTransformListener) null, (com.braritro.market.app.OnImageProgressListener) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (android.view.View.OnClickListener) null, (java.lang.Boolean) null);
            TextViewBindingAdapter.setText(this.mboundView3, modelTitle);
            this.mboundView8.setVisibility(mboundView8Visibility);
        }
        // Only invalidateAll sets 0x80, so the theme colors and the cover image setup run on full
        // passes only, never after an ordinary setter or property change.
        if ((dirtyFlags & 0x80L) != 0) {
            bindingadapter.ThemeColorBinder.setBackgroundColor(this.coverView, "colorPrimary");
            com.braritro.market.binding.ImageViewBindingAdapters.setImageUriWithContext(this.mBindingComponent, this.coverView, (java.lang.String) null, (android.graphics.drawable.Drawable) null, 0, 0, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.String) null, (com.braritro.market.app.OnImageLoadListener) null, (com.braritro.market.app.OnBitmapTransformListener) null, (com.braritro.market.app.OnImageProgressListener) null, true, (java.lang.Boolean) null, (java.lang.Boolean) null, (android.view.View.OnClickListener) null, (java.lang.Boolean) null);
            bindingadapter.ThemeColorBinder.setBackgroundTint(this.mboundView6, "colorAccent");
        }
        if ((dirtyFlags & 0xb1L) != 0) {
            // Refreshed for the same bits that rebuilt the combined text above.
            TextViewBindingAdapter.setText(this.mboundView4, followTextCommentText);
        }
    }

}
