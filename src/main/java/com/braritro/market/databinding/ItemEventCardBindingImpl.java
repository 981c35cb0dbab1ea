/*
 * Binds an event card layout to a CoolEventViewModel and a click listener, and rewrites only the
 * views whose inputs changed. Setters and LiveData callbacks set bits in mDirtyFlags and ask for a
 * rebind. executeBindings then takes and clears those bits, reads the view model and its title,
 * event and subtitle LiveData, and writes text, visibility, the cover image and the listener. Each
 * LiveData is observed under a local field id (0 title, 1 event, 2 subtitle) that must match the
 * cases in onFieldChange. Bit 0x20, from invalidateAll, passes every mask and is the only bit that
 * applies the subtitle clip shape.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.braritro.market.R;
import com.braritro.market.model.Event;
import com.braritro.market.view.coolevent.CoolEventViewModel;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

public class ItemEventCardBindingImpl extends ItemEventCardBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These views are found by id rather than through the layout: card_root fills slot 7 and
        // text_event_title fills slot 8, the top two of the 9 slots that mapBindings is told to
        // fill.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.braritro.market.R.id.card_root, 7);
        sViewsWithIds.put(com.braritro.market.R.id.text_event_title, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mContainer;

    public ItemEventCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemEventCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields, one for each LiveData case in
        // onFieldChange. Each bindings entry is cast to the view type its slot holds, so slot
        // numbers and casts have to agree with the layout.
        super(bindingComponent, root, 3
            , (com.braritro.market.design.CoolapkCardView) bindings[7]
            , (com.braritro.market.widget.AspectRatioImageView) bindings[1]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            );
        this.imageCover.setTag(null);
        this.frameLayout.setTag(null);
        // Slot 5 is kept here rather than in the base class; it is the container whose visibility
        // follows the view model's time flag.
        this.mContainer = (android.widget.LinearLayout) bindings[5];
        this.mContainer.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.timeText.setTag(null);
        this.eventTitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because every mask tested in executeBindings includes
                // 0x20, so it already covers any bits set earlier.
                mDirtyFlags = 0x20L;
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
        // Ids 102 and 50 select the view model and the listener; any other id returns false, so
        // the caller knows the variable was not taken.
        if (102 == variableId) {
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
            // 0x8 is in the 0x28, 0x29, 0x2a and 0x2c masks, so a new view model rereads the time
            // fields and re-registers all three LiveData. It leaves the listener and the clip
            // shape alone.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(102);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // 0x10 appears only in the 0x30 mask, so a new listener rebinds the click handler on
            // frameLayout and nothing else.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These ids follow the updateLiveDataRegistration calls in executeBindings. An unknown id
        // marks nothing and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelEvent((androidx.lifecycle.MutableLiveData<com.braritro.market.model.Event>) object, fieldId);
            case 2 :
                return onChangeViewModelSubtitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTitle, int fieldId) {
        // Only field id 0, a change of the whole LiveData value, sets the title bit 0x1 and
        // returns true to signal that a rebind is needed. The event and subtitle callbacks below
        // follow the same rule with bits 0x2 and 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            return false;
        }
        private boolean onChangeViewModelEvent(androidx.lifecycle.MutableLiveData<com.braritro.market.model.Event> ViewModelEvent, int fieldId) {
            if (fieldId == 0) {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                    }
                    return true;
                }
                return false;
            }
            private boolean onChangeViewModelSubtitle(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSubtitle, int fieldId) {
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
            // Flags are copied and cleared in one locked step, so a change that lands while views
            // are being written sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // localize variables for thread safety
        CoolEventViewModel viewModel = mViewModel;
        View.OnClickListener clickListener = mClickListener;
        int containerVisibility = 0;
        String viewModelEventTitle;
        String viewModelSubtitleGetValue;
        String viewModelTitleGetValue;
        String viewModelEventLogo;
        String viewModelTimeText;

        // A listener-only change (0x10) skips all reading. For example, a title update gives 0x1:
        // the 0x28, 0x2a and 0x2c tests fail and their values stay null. Only the 0x29 block reads
        // the title, and only titleText is written later.
        if ((dirtyFlags & 0x2fL) != 0L) {
            if ((dirtyFlags & 0x28L) != 0L) {
                boolean timeVisible;
                // With no view model, containerVisibility becomes GONE and the time text becomes
                // null.
                if (viewModel != null) {
                    viewModelTimeText = viewModel.getTimeText();
                    timeVisible = viewModel.isTimeVisible();
                } else {
                    timeVisible = false;
                    viewModelTimeText = null;
                }
                dirtyFlags |= timeVisible ? 0x80L : 0x40L;
                containerVisibility = timeVisible ? View.VISIBLE : View.GONE;
            } else {
                containerVisibility = 0;
                viewModelTimeText = null;
            }
            if ((dirtyFlags & 0x29L) != 0L) {
                LiveData<String> viewModelTitle = viewModel != null ? viewModel.getTitle() : null;
                // Registering under id 0 moves the observer to the current view model's title
                // LiveData, or drops it when there is none.
                updateLiveDataRegistration(0, viewModelTitle);
                viewModelTitleGetValue = viewModelTitle != null ? viewModelTitle.getValue() : null;
            } else {
                viewModelTitleGetValue = null;
            }
            if ((dirtyFlags & 0x2aL) != 0L) {
                LiveData<Event> viewModelEvent = viewModel != null ? viewModel.getEvent() : null;
                updateLiveDataRegistration(1, viewModelEvent);
                Event viewModelEventGetValue = viewModelEvent != null ? viewModelEvent.getValue() : null;
                // A null event value passes null for both the logo and the event title.
                if (viewModelEventGetValue != null) {
                    viewModelEventTitle = viewModelEventGetValue.getTitle();
                    viewModelEventLogo = viewModelEventGetValue.getLogo();
                } else {
                    viewModelEventLogo = null;
                    viewModelEventTitle = null;
                }
            } else {
                viewModelEventLogo = null;
                viewModelEventTitle = null;
            }
            if ((dirtyFlags & 0x2cL) != 0L) {
                LiveData<String> viewModelSubtitle = viewModel != null ? viewModel.getSubtitle() : null;
                updateLiveDataRegistration(2, viewModelSubtitle);
                viewModelSubtitleGetValue = viewModelSubtitle != null ? viewModelSubtitle.getValue() : null;
            } else {
                viewModelSubtitleGetValue = null;
            }
        } else {
            viewModelSubtitleGetValue = null;
            viewModelTitleGetValue = null;
            viewModelTimeText = null;
            viewModelEventTitle = null;
            viewModelEventLogo = null;
        }
        // Runs on the event bit or the view model bit. The event logo goes to loadImage for
        // imageCover with the placeholder_image_big drawable, and the event title goes to
        // eventTitleText.
        if ((dirtyFlags & 0x2aL) != 0L) {
            ImageBindingAdapter.loadImage(mBindingComponent, this.imageCover, viewModelEventLogo, null, R.drawable.placeholder_image_big, 0, null, null, null, Boolean.TRUE, null, null, null, null, null, null, null, null, null);
            TextViewBindingAdapter.setText(this.eventTitleText, viewModelEventTitle);
        }
        if ((dirtyFlags & 0x30L) != 0L) {
            ViewBindingAdapter2.setOnClickListener(this.frameLayout, clickListener, null);
        }
        if ((dirtyFlags & 0x28L) != 0L) {
            this.mContainer.setVisibility(containerVisibility);
            TextViewBindingAdapter.setText(this.timeText, viewModelTimeText);
        }
        if ((dirtyFlags & 0x29L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, viewModelTitleGetValue);
        }
        if ((dirtyFlags & 0x2cL) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, viewModelSubtitleGetValue);
        }
        // The clip shape reads no variable, so it is applied only when the whole binding is
        // invalidated, as on the first bind.
        if ((dirtyFlags & 0x20L) != 0L) {
            ViewBindingAdapter2.setClipShape(this.subtitleText, null, 4);
        }
    }

        // dirty flag
        private  long mDirtyFlags = 0xffffffffffffffffL;
}
