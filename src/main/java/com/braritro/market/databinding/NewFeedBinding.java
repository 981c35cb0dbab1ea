/*
 * Binds the new_feed layout's views to a FeedBaseViewModel, a shared click listener and a bitmap
 * transformer, and keeps those views in step as the three change. The setters and
 * onChangeViewModel only record what changed, as bits in mDirtyFlags, and then request a rebind.
 * executeBindings later takes and clears those bits, reads just the view model properties whose
 * bits are set, and pushes visibility, text, images, click listeners and theme tints to the views.
 * The constructor captures all 37 views once and ends with invalidateAll, so the first pass writes
 * every binding. Instances come from the static inflate and bind factories, which accept only a
 * root carrying this layout's tag.
 */
package com.braritro.market.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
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
import com.braritro.market.view.feed.post.FeedBaseViewModel;
import com.braritro.market.view.feed.post.MorePanel;
import com.braritro.market.widget.ControlScrollerView;
import com.braritro.market.widget.ScaleImageView;
import com.braritro.market.widget.emotion.EmotionPanel;

/**
 * Holds typed references to the layout's views plus the three bound variables; all view writes
 * happen in executeBindings on a rebind pass.
 */
public class NewFeedBinding extends ViewDataBinding {
    /**
     * No included sub-layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for views found by id rather than by binding
     * tag; the constructor reads these views from slots 27 to 36.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The ten id-mapped views are only exposed as fields; executeBindings never writes to
        // them, so the constructor does not clear their tags.
        sViewsWithIds.put(R.id.scroll_view, 27);
        sViewsWithIds.put(R.id.pic_category, 28);
        sViewsWithIds.put(R.id.comment_board_tip1, 29);
        sViewsWithIds.put(R.id.comment_board_tip2, 30);
        sViewsWithIds.put(R.id.recycler_view, 31);
        sViewsWithIds.put(R.id.image_add_view, 32);
        sViewsWithIds.put(R.id.action_menu_container, 33);
        sViewsWithIds.put(R.id.check_box, 34);
        sViewsWithIds.put(R.id.emotion_panel, 35);
        sViewsWithIds.put(R.id.more_panel, 36);
    }

    /**
     * Each public view field is assigned once in the constructor from its bindings slot and never
     * reassigned.
     */
    @NonNull
    public final LinearLayout actionMenuContainer;
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final TextView commentBoardTip1;
    @NonNull
    public final TextView commentBoardTip2;
    @NonNull
    public final EditText editText;
    @NonNull
    public final EmotionPanel emotionPanel;
    @NonNull
    public final LinearLayout extraView;
    @NonNull
    public final ImageView imageAddView;
    @NonNull
    public final ImageView imageView3;
    @NonNull
    public final TextView infoView;
    @NonNull
    public final ScaleImageView largeImage;
    @NonNull
    public final LinearLayout largerAddView;
    @NonNull
    public final TextView loadLocalApp;
    @NonNull
    public final ImageView menuAddApp;
    @NonNull
    public final ImageView menuAddPhoto;
    @NonNull
    public final ImageView menuAtItem;
    @NonNull
    public final ImageView menuEmotion;
    @NonNull
    public final ImageView menuPost;
    @NonNull
    public final ImageView menuTopicItem;
    @NonNull
    public final MorePanel morePanel;
    @NonNull
    public final LinearLayout picCategory;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final CheckedTextView textview1;
    @NonNull
    public final CheckedTextView textview2;
    @NonNull
    public final CheckedTextView textview3;
    @NonNull
    public final CheckedTextView textview4;
    @NonNull
    public final CheckedTextView textview5;
    @NonNull
    public final CheckedTextView textview6;
    @NonNull
    public final CheckedTextView textview7;
    @NonNull
    public final CheckedTextView textview8;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final LinearLayout warningView;
    /**
     * Root LinearLayout at slot 0; private because no binding expression reads it.
     */
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Container whose visibility follows photoContainerVisible (mask 0x881).
     */
    @NonNull
    private final FrameLayout mboundView14;
    /**
     * Container whose visibility follows largePhotoVisible (mask 0xa01).
     */
    @NonNull
    private final FrameLayout mboundView16;
    @NonNull
    public final ControlScrollerView scrollView;
    /**
     * Passed to the image loader for imageView3 only, so changing it reloads just that image.
     */
    @Nullable
    private OnBitmapTransformListener mTransformer;
    /**
     * Bit set of pending changes, read and written only under synchronized(this). 0x1 is the view
     * model, 0x2 the transformer, 0x4 the click listener, 0x8 to 0x400 single view model
     * properties, and 0x800 a full refresh. The initial -1 is overwritten with 0x800 by the
     * constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;
    /**
     * Shared by nine clickable views; bit 0x4 marks it dirty.
     */
    @Nullable
    private View.OnClickListener mClick;
    /**
     * Observed through local field slot 0, so its property-change notifications arrive in
     * onFieldChange.
     */
    @Nullable
    private FeedBaseViewModel mViewModel;

    /**
     * The 1 passed to super reserves one observable slot, which setViewModel fills at index 0.
     */
    public NewFeedBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Fills a 37-element array from the inflated tree: slots 0 to 26 come from binding tags,
        // and slots 27 to 36 come from the id map above.
        final Object[] bindings = mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds);
        this.actionMenuContainer = (LinearLayout) bindings[33];
        this.checkBox = (CheckBox) bindings[34];
        this.commentBoardTip1 = (TextView) bindings[29];
        this.commentBoardTip2 = (TextView) bindings[30];
        this.editText = (EditText) bindings[1];
        // Each tag-located view has its binding tag cleared once captured.
        this.editText.setTag(null);
        this.emotionPanel = (EmotionPanel) bindings[35];
        this.extraView = (LinearLayout) bindings[10];
        this.extraView.setTag(null);
        this.imageAddView = (ImageView) bindings[32];
        this.imageView3 = (ImageView) bindings[11];
        this.imageView3.setTag(null);
        this.infoView = (TextView) bindings[13];
        this.infoView.setTag(null);
        this.largeImage = (ScaleImageView) bindings[18];
        this.largeImage.setTag(null);
        this.largerAddView = (LinearLayout) bindings[17];
        this.largerAddView.setTag(null);
        this.loadLocalApp = (TextView) bindings[19];
        this.loadLocalApp.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView14 = (FrameLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView16 = (FrameLayout) bindings[16];
        this.mboundView16.setTag(null);
        this.menuAddApp = (ImageView) bindings[24];
        this.menuAddApp.setTag(null);
        this.menuAddPhoto = (ImageView) bindings[21];
        this.menuAddPhoto.setTag(null);
        this.menuAtItem = (ImageView) bindings[22];
        this.menuAtItem.setTag(null);
        this.menuEmotion = (ImageView) bindings[20];
        this.menuEmotion.setTag(null);
        this.menuPost = (ImageView) bindings[25];
        this.menuPost.setTag(null);
        this.menuTopicItem = (ImageView) bindings[23];
        this.menuTopicItem.setTag(null);
        this.morePanel = (MorePanel) bindings[36];
        this.picCategory = (LinearLayout) bindings[28];
        this.progressBar = (ProgressBar) bindings[26];
        this.progressBar.setTag(null);
        this.recyclerView = (RecyclerView) bindings[31];
        this.scrollView = (ControlScrollerView) bindings[27];
        this.textview1 = (CheckedTextView) bindings[2];
        this.textview1.setTag(null);
        this.textview2 = (CheckedTextView) bindings[3];
        this.textview2.setTag(null);
        this.textview3 = (CheckedTextView) bindings[4];
        this.textview3.setTag(null);
        this.textview4 = (CheckedTextView) bindings[5];
        this.textview4.setTag(null);
        this.textview5 = (CheckedTextView) bindings[6];
        this.textview5.setTag(null);
        this.textview6 = (CheckedTextView) bindings[7];
        this.textview6.setTag(null);
        this.textview7 = (CheckedTextView) bindings[8];
        this.textview7.setTag(null);
        this.textview8 = (CheckedTextView) bindings[9];
        this.textview8.setTag(null);
        this.titleView = (TextView) bindings[12];
        this.titleView.setTag(null);
        this.warningView = (LinearLayout) bindings[15];
        this.warningView.setTag(null);
        // Tags the root with this binding so the view can be mapped back to it.
        setRootTag(root);
        // Runs last, after every field is assigned, so the first rebind pass never sees a null
        // view.
        invalidateAll();
    }

    /**
     * Assigns 0x800 rather than OR-ing it; every mask tested in executeBindings includes 0x800, so
     * the next pass rewrites all views whatever other bits were pending.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit waits for executeBindings, which is the only place the bits are
     * cleared.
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
     * Generic entry point that routes numeric variable ids to the typed setters: 208 to the
     * transformer, 38 to the click listener and 228 to the view model. Any other id leaves
     * everything unchanged and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (208 == variableId) {
            setTransformer((OnBitmapTransformListener) variable);
        } else if (38 == variableId) {
            setClick((View.OnClickListener) variable);
        } else if (228 == variableId) {
            setViewModel((FeedBaseViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Marks bit 0x2, which only the extraLogo read and the imageView3 block test (mask 0x813).
     */
    public void setTransformer(@Nullable OnBitmapTransformListener transformer) {
        this.mTransformer = transformer;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Observers of this binding hear about the new value before the rebind is scheduled.
        notifyPropertyChanged(208);
        super.requestRebind();
    }

    @Nullable
    public OnBitmapTransformListener getTransformer() {
        return mTransformer;
    }

    /**
     * Marks bit 0x4, tested only by the listener block (mask 0x804); the view-model work under
     * mask 0xffb is skipped when this is the sole change.
     */
    public void setClick(@Nullable View.OnClickListener click) {
        this.mClick = click;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Nullable
    public View.OnClickListener getClick() {
        return mClick;
    }

    /**
     * Registers at local slot 0 before storing the field, so notifications from the new model
     * reach onFieldChange and any earlier registration in that slot is replaced. Bit 0x1 makes
     * every view-model-derived block run on the next pass.
     */
    public void setViewModel(@Nullable FeedBaseViewModel viewModel) {
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(228);
        super.requestRebind();
    }

    @Nullable
    public FeedBaseViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Slot 0 is the only observed object; returning true tells the base class a rebind is needed,
     * and any other slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((FeedBaseViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Turns a property-change id into one dirty bit. Id 0 is a whole-object change and sets 0x1,
     * which refreshes every derived view. The others each feed one block: 72 to 0x8
     * (extraViewVisible), 69 to 0x10 (extraLogo), 71 to 0x20 (extraTitle), 68 to 0x40
     * (extraContent), 162 to 0x80 (photoContainerVisible), 164 to 0x100 (photoWarningVisible), 126
     * to 0x200 (largePhotoVisible) and 168 to 0x400 (isPosting). Unknown ids return false and
     * trigger no rebind.
     */
    private boolean onChangeViewModel(FeedBaseViewModel viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 72) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 69) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 71) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 68) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 162) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 164) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        } else if (fieldId == 126) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        } else if (fieldId == 168) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Recomputes only the values whose bits are set, then writes each view block that shares a
     * mask with the snapshot. For a null view model, booleans stay false and strings stay null.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so a change arriving mid-pass sets fresh
        // bits and gets its own pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelExtraLogo = null;
        int viewModelIsNullViewVISIBLEViewGONE = 0;
        boolean viewModelIsPhotoEditable = false;
        int viewModelIsNullViewGONEImageViewImageMenuAddPhotoViewModelPhotoEditableViewVISIBLEViewGONE = 0;
        boolean viewModelIsNull = false;
        String viewModelExtraTitle = null;
        int viewModelPhotoContainerVisibleViewVISIBLEViewGONE = 0;
        boolean viewModelLargePhotoVisible = false;
        boolean viewModelPhotoContainerVisible = false;
        int viewModelLargePhotoVisibleViewVISIBLEViewGONE = 0;
        int viewModelExtraContentViewVISIBLEViewGONE = 0;
        OnBitmapTransformListener transformer = mTransformer;
        View.OnClickListener click = mClick;
        String viewModelExtraContent = null;
        int viewModelIsPostingViewGONEViewVISIBLE = 0;
        int viewModelIsPostingViewVISIBLEViewGONE = 0;
        boolean viewModelIsPosting = false;
        int viewModelIsPhotoEditableViewVISIBLEViewGONE = 0;
        int viewModelPhotoWarningVisibleViewVISIBLEViewGONE = 0;
        boolean viewModelPhotoWarningVisible = false;
        boolean viewModelExtraViewVisible = false;
        int viewModelExtraViewVisibleViewVISIBLEViewGONE = 0;
        FeedBaseViewModel viewModel = mViewModel;

        // 0xffb is every low bit except 0x4, so a pass caused only by a new click listener skips
        // all view model reads.
        if ((dirtyFlags & 0xffbL) != 0) {

            // Includes the transformer bit 0x2 because the image call below needs the logo value
            // whenever the transformer changes.
            if ((dirtyFlags & 0x813L) != 0) {

                if (viewModel != null) {
                    // read viewModel.extraLogo
                    viewModelExtraLogo = viewModel.getExtraLogo();
                }
            }
            // Only a new or whole-changed model (0x1) or a full refresh (0x800) re-tests for null,
            // since the menu visibilities depend on nothing else.
            if ((dirtyFlags & 0x801L) != 0) {

                // read viewModel == null
                viewModelIsNull = viewModel == null;
                if ((dirtyFlags & 0x801L) != 0) {
                    if (viewModelIsNull) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                    } else {
                        // Of these path bits, only 0x1000 is tested later; it marks a non-null
                        // model so that photoEditable is read only when a model exists.
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                    }
                }


                // read viewModel == null ? View.GONE : View.VISIBLE
                viewModelIsNullViewVISIBLEViewGONE = ((viewModelIsNull) ? (8) : (0));
            }
            if ((dirtyFlags & 0x821L) != 0) {

                if (viewModel != null) {
                    // read viewModel.extraTitle
                    viewModelExtraTitle = viewModel.getExtraTitle();
                }
            }
            // Null model leaves the flag false, so the photo container is GONE.
            if ((dirtyFlags & 0x881L) != 0) {

                if (viewModel != null) {
                    // read viewModel.photoContainerVisible
                    viewModelPhotoContainerVisible = viewModel.isPhotoContainerVisible();
                }
                if ((dirtyFlags & 0x881L) != 0) {
                    if (viewModelPhotoContainerVisible) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }


                // read viewModel.photoContainerVisible ? ViewVISIBLE : ViewGONE
                viewModelPhotoContainerVisibleViewVISIBLEViewGONE = ((viewModelPhotoContainerVisible) ? (0) : (8));
            }
            // Drives mboundView16; a null model leaves it GONE.
            if ((dirtyFlags & 0xa01L) != 0) {

                if (viewModel != null) {
                    // read viewModel.largePhotoVisible
                    viewModelLargePhotoVisible = viewModel.isLargePhotoVisible();
                }
                if ((dirtyFlags & 0xa01L) != 0) {
                    if (viewModelLargePhotoVisible) {
                        dirtyFlags |= 0x8000000L;
                    } else {
                        dirtyFlags |= 0x4000000L;
                    }
                }


                // read viewModel.largePhotoVisible ? ViewVISIBLE : ViewGONE
                viewModelLargePhotoVisibleViewVISIBLEViewGONE = ((viewModelLargePhotoVisible) ? (0) : (8));
            }
            // TextUtils.isEmpty is true for both null and "", so a null model or blank content
            // hides infoView.
            if ((dirtyFlags & 0x841L) != 0) {

                if (viewModel != null) {
                    // read viewModel.extraContent
                    viewModelExtraContent = viewModel.getExtraContent();
                }
                // read TextUtils.isEmpty(viewModel.extraContent)
                boolean viewModelExtraContentViewGoneViewVisible = TextUtils.isEmpty(viewModelExtraContent);
                // For example, with extraContent equal to "hi", isEmpty is false, bit 0x40000 is
                // set and infoView gets 0 (VISIBLE).
                if ((dirtyFlags & 0x841L) != 0) {
                    if (viewModelExtraContentViewGoneViewVisible) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }


                // read TextUtils.isEmpty(viewModel.extraContent) ? View.GONE : View.VISIBLE
                viewModelExtraContentViewVISIBLEViewGONE = ((viewModelExtraContentViewGoneViewVisible) ? (8) : (0));
            }
            // One flag yields two opposite values: while posting, menuPost is GONE and progressBar
            // VISIBLE, and the reverse when idle.
            if ((dirtyFlags & 0xc01L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isPosting
                    viewModelIsPosting = viewModel.isPosting();
                }
                if ((dirtyFlags & 0xc01L) != 0) {
                    if (viewModelIsPosting) {
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                        dirtyFlags |= 0x1000000L;
                    }
                }


                // read viewModel.isPosting ? View.GONE : View.VISIBLE
                viewModelIsPostingViewGONEViewVISIBLE = ((viewModelIsPosting) ? (8) : (0));
                // read viewModel.isPosting ? View.VISIBLE : View.GONE
                viewModelIsPostingViewVISIBLEViewGONE = ((viewModelIsPosting) ? (0) : (8));
            }
            // Drives warningView; false, including the null-model case, gives GONE.
            if ((dirtyFlags & 0x901L) != 0) {

                if (viewModel != null) {
                    // read viewModel.photoWarningVisible
                    viewModelPhotoWarningVisible = viewModel.isPhotoWarningVisible();
                }
                if ((dirtyFlags & 0x901L) != 0) {
                    if (viewModelPhotoWarningVisible) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }


                // read viewModel.photoWarningVisible ? ViewVISIBLE : ViewGONE
                viewModelPhotoWarningVisibleViewVISIBLEViewGONE = ((viewModelPhotoWarningVisible) ? (0) : (8));
            }
            // Drives extraView; bit 0x8 comes from property id 72.
            if ((dirtyFlags & 0x809L) != 0) {

                if (viewModel != null) {
                    // read viewModel.extraViewVisible
                    viewModelExtraViewVisible = viewModel.isExtraViewVisible();
                }
                if ((dirtyFlags & 0x809L) != 0) {
                    if (viewModelExtraViewVisible) {
                        dirtyFlags |= 0x80000000L;
                    } else {
                        dirtyFlags |= 0x40000000L;
                    }
                }


                // read viewModel.extraViewVisible ? ViewVISIBLE : ViewGONE
                viewModelExtraViewVisibleViewVISIBLEViewGONE = ((viewModelExtraViewVisible) ? (0) : (8));
            }
        }
        // Reached only through bit 0x1000, set above when 0x1 or 0x800 was dirty and the model is
        // non-null. No property id maps to photoEditable, so it is re-read only on a new model, a
        // whole-object change or invalidateAll.
        if ((dirtyFlags & 0x1000L) != 0) {

            if (viewModel != null) {
                // read viewModel.photoEditable
                viewModelIsPhotoEditable = viewModel.isPhotoEditable();
            }
            if ((dirtyFlags & 0x1000L) != 0) {
                if (viewModelIsPhotoEditable) {
                    dirtyFlags |= 0x20000000L;
                } else {
                    dirtyFlags |= 0x10000000L;
                }
            }


            // read viewModel.photoEditable ? ViewVISIBLE : ViewGONE
            viewModelIsPhotoEditableViewVISIBLEViewGONE = ((viewModelIsPhotoEditable) ? (0) : (8));
        }
        // Example: with a non-null model and photoEditable false, the inner value is 8, so
        // menuAddPhoto gets 8. With a null model it gets 8 without photoEditable being read.
        if ((dirtyFlags & 0x801L) != 0) {

            // read viewModel == null ? View.GONE : (viewModel.photoEditable ? View.VISIBLE : View.GONE)
            viewModelIsNullViewGONEImageViewImageMenuAddPhotoViewModelPhotoEditableViewVISIBLEViewGONE = ((viewModelIsNull) ? (8) : (viewModelIsPhotoEditableViewVISIBLEViewGONE));
        }
        // Only a full refresh sets 0x800, so the theme tints and the loadLocalApp label are
        // applied on the first pass and after invalidateAll, never on ordinary property changes.
        if ((dirtyFlags & 0x800L) != 0) {


            // area of editText
            {
                ThemeColorBinder.setEditTextTint(this.editText, "colorAccent");
            }
            {
                // Prefixes the localized string with "+"; it is built from the view's own
                // resources, so it follows the current configuration.
                java.lang.String loadLocalAppNewstrStrDiscoverLocalApp = "+" + this.loadLocalApp.getResources().getString(R.string.str_discover_local_app);


                TextViewBindingAdapter.setText(this.loadLocalApp, loadLocalAppNewstrStrDiscoverLocalApp);
            }
            // area of loadLocalApp
            {
                // Each call passes the theme attribute name "colorAccent" rather than a color
                // value, leaving the lookup to ThemeColorBinder.
                ThemeColorBinder.setTextColor(this.loadLocalApp, "colorAccent");
            }
            // area of progressBar
            {
                ThemeColorBinder.setIndeterminateTint(this.progressBar, "colorAccent");
            }
            // area of textview1
            {
                // The eight CheckedTextViews get identical accent background tints.
                ThemeColorBinder.setBackgroundTint(this.textview1, "colorAccent");
            }
            // area of textview2
            {
                ThemeColorBinder.setBackgroundTint(this.textview2, "colorAccent");
            }
            // area of textview3
            {
                ThemeColorBinder.setBackgroundTint(this.textview3, "colorAccent");
            }
            // area of textview4
            {
                ThemeColorBinder.setBackgroundTint(this.textview4, "colorAccent");
            }
            // area of textview5
            {
                ThemeColorBinder.setBackgroundTint(this.textview5, "colorAccent");
            }
            // area of textview6
            {
                ThemeColorBinder.setBackgroundTint(this.textview6, "colorAccent");
            }
            // area of textview7
            {
                ThemeColorBinder.setBackgroundTint(this.textview7, "colorAccent");
            }
            // area of textview8
            {
                ThemeColorBinder.setBackgroundTint(this.textview8, "colorAccent");
            }
        }
        // Bit 0x8 (property id 72), a new model or a full refresh re-applies extraView's
        // visibility.
        if ((dirtyFlags & 0x809L) != 0) {

            // area of extraView
            {
                this.extraView.setVisibility(viewModelExtraViewVisibleViewVISIBLEViewGONE);
            }
        }
        // A single listener goes to nine views, so it is re-attached to all nine whenever it
        // changes; a null listener is passed through unchanged.
        if ((dirtyFlags & 0x804L) != 0) {

            // area of extraView
            {
                ViewBindingAdapters.clickListener(this.extraView, click, null);
            }
            // area of largeImage
            {
                ViewBindingAdapters.clickListener(this.largeImage, click, null);
            }
            // area of largerAddView
            {
                ViewBindingAdapters.clickListener(this.largerAddView, click, null);
            }
            // area of menuAddApp
            {
                ViewBindingAdapters.clickListener(this.menuAddApp, click, null);
            }
            // area of menuAddPhoto
            {
                ViewBindingAdapters.clickListener(this.menuAddPhoto, click, null);
            }
            // area of menuAtItem
            {
                ViewBindingAdapters.clickListener(this.menuAtItem, click, null);
            }
            // area of menuEmotion
            {
                ViewBindingAdapters.clickListener(this.menuEmotion, click, null);
            }
            // area of menuPost
            {
                ViewBindingAdapters.clickListener(this.menuPost, click, null);
            }
            // area of menuTopicItem
            {
                ViewBindingAdapters.clickListener(this.menuTopicItem, click, null);
            }
        }
        // Reloads imageView3 when the model, the transformer, extraLogo or the full refresh bit
        // changed; a null logo still goes through, with the placeholder drawable as fallback.
        if ((dirtyFlags & 0x813L) != 0) {

            // area of imageView3
            {
                ImageViewBindingAdapters.setImageUriWithContext(this.mBindingComponent, this.imageView3, viewModelExtraLogo, null, R.drawable.ic_image_placeholder_64dp, 0, null, null, null, null, null, null, null, transformer, null, null, null, null, null);
            }
        }
        // Visibility and linkable text come from the same extraContent read, so the view is hidden
        // exactly when the text given to it is null or empty.
        if ((dirtyFlags & 0x841L) != 0) {

            // area of infoView
            {
                this.infoView.setVisibility(viewModelExtraContentViewVISIBLEViewGONE);
                // "textColorSecondary" is passed as a theme attribute name for the text color.
                TextViewBindingAdapters.setTextViewLinkable(this.infoView, viewModelExtraContent, null, "textColorSecondary", null, null, null);
            }
        }
        if ((dirtyFlags & 0x881L) != 0) {

            // area of mboundView14
            {
                this.mboundView14.setVisibility(viewModelPhotoContainerVisibleViewVISIBLEViewGONE);
            }
        }
        if ((dirtyFlags & 0xa01L) != 0) {

            // area of mboundView16
            {
                this.mboundView16.setVisibility(viewModelLargePhotoVisibleViewVISIBLEViewGONE);
            }
        }
        // The four plain menu items show only when a model is present; menuAddPhoto also needs
        // photoEditable.
        if ((dirtyFlags & 0x801L) != 0) {

            // area of menuAddApp
            {
                this.menuAddApp.setVisibility(viewModelIsNullViewVISIBLEViewGONE);
            }
            // area of menuAddPhoto
            {
                this.menuAddPhoto.setVisibility(viewModelIsNullViewGONEImageViewImageMenuAddPhotoViewModelPhotoEditableViewVISIBLEViewGONE);
            }
            // area of menuAtItem
            {
                this.menuAtItem.setVisibility(viewModelIsNullViewVISIBLEViewGONE);
            }
            // area of menuEmotion
            {
                this.menuEmotion.setVisibility(viewModelIsNullViewVISIBLEViewGONE);
            }
            // area of menuTopicItem
            {
                this.menuTopicItem.setVisibility(viewModelIsNullViewVISIBLEViewGONE);
            }
        }
        // menuPost and progressBar always get opposite visibilities from the same isPosting read.
        if ((dirtyFlags & 0xc01L) != 0) {

            // area of menuPost
            {
                this.menuPost.setVisibility(viewModelIsPostingViewGONEViewVISIBLE);
            }
            // area of progressBar
            {
                this.progressBar.setVisibility(viewModelIsPostingViewVISIBLEViewGONE);
            }
        }
        // A null model writes a null title, clearing the text.
        if ((dirtyFlags & 0x821L) != 0) {

            // area of titleView
            {
                TextViewBindingAdapter.setText(this.titleView, viewModelExtraTitle);
            }
        }
        // Bit 0x100 (property id 164), a new model or a full refresh re-applies warningView's
        // visibility.
        if ((dirtyFlags & 0x901L) != 0) {

            // area of warningView
            {
                this.warningView.setVisibility(viewModelPhotoWarningVisibleViewVISIBLEViewGONE);
            }
        }
    }

    /**
     * Uses the app-wide default component.
     */
    @NonNull
    public static NewFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NewFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates R.layout.new_feed into the given parent and returns the binding
        // for it.
        return DataBindingUtil.<NewFeedBinding>inflate(inflater, R.layout.new_feed, root, attachToRoot, bindingComponent);
    }

    /**
     * Parentless variant with the default component.
     */
    @NonNull
    public static NewFeedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NewFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no layout params from a container, then binds
        // it directly.
        return bind(inflater.inflate(R.layout.new_feed, null, false), bindingComponent);
    }

    /**
     * Wraps an already inflated view using the default component.
     */
    @NonNull
    public static NewFeedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static NewFeedBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag "layout/new_feed_0"; any other tag, including null, throws a
        // RuntimeException naming the tag found.
        if (!"layout/new_feed_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewFeedBinding(bindingComponent, view);
    }
}
