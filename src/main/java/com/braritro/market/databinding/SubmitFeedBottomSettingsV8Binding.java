/*
 * Binds the submit_feed_bottom_settings_v8 layout, a scrolling settings panel, to two variables: a
 * FeedUIConfig and a single click listener. Each setter stores its variable, sets that variable's
 * dirty bit under the object lock and requests a rebind. executeBindings later reads and clears
 * the bits and updates only the views those bits affect. The config decides whether the anonymous
 * row and its companion view are shown and which visibility-state string the who-can-see label
 * displays. The listener is handed to all three button rows, while the two switches are only
 * located by ID and are not touched here.
 */
package com.braritro.market.databinding;

import android.content.res.Resources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.binding.ViewBindingAdapters;
import com.braritro.market.model.FeedUIConfig;

public class SubmitFeedBottomSettingsV8Binding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Only the two switches are looked up by ID, at slots 6 and 7. Slots 0 to 5 come from tagged
     * views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final SwitchCompat anonymousSwitch;
    @NonNull
    public final LinearLayout buttonAnonymous;
    @NonNull
    public final LinearLayout buttonDisallowReport;
    @NonNull
    public final LinearLayout buttonWhoCanSee;
    @NonNull
    public final Switch disallowRepostSwitch;
    @Nullable
    private OnClickListener mClick;
    /**
     * Bit 1 marks a changed uiConfig, bit 2 a changed click listener, and bit 4 is set by
     * invalidateAll. A value of 0 means no work is pending.
     */
    private long mDirtyFlags;
    @Nullable
    private FeedUIConfig mUiConfig;
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final View mboundView4;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.anonymous_switch, 6);
        sViewsWithIds.put(R.id.disallow_repost_switch, 7);
    }

    public SubmitFeedBottomSettingsV8Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Eight slots: the tagged views at 0 to 5 plus the two switches.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.anonymousSwitch = (SwitchCompat) bindings[6];
        this.buttonAnonymous = (LinearLayout) bindings[3];
        this.buttonAnonymous.setTag(null);
        this.buttonDisallowReport = (LinearLayout) bindings[5];
        this.buttonDisallowReport.setTag(null);
        this.buttonWhoCanSee = (LinearLayout) bindings[1];
        this.buttonWhoCanSee.setTag(null);
        this.disallowRepostSwitch = (Switch) bindings[7];
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (View) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 alone refreshes everything, because executeBindings tests mask 5 for the
            // config views and mask 6 for the click listeners, and both masks include 4.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids 239 and 41 route to setUiConfig and setClick. Any other id returns false, so the
        // caller knows it was not taken. A value of the wrong type throws ClassCastException at
        // the cast.
        if (239 == variableId) {
            setUiConfig((FeedUIConfig) variable);
        } else if (41 != variableId) {
            return false;
        } else {
            setClick((OnClickListener) variable);
        }
        return true;
    }

    public void setUiConfig(@Nullable FeedUIConfig uiConfig) {
        this.mUiConfig = uiConfig;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Tells observers of this binding that property 239 changed, then queues a rebind.
        notifyPropertyChanged(239);
        super.requestRebind();
    }

    @Nullable
    public FeedUIConfig getUiConfig() {
        return this.mUiConfig;
    }

    public void setClick(@Nullable OnClickListener Click) {
        this.mClick = Click;
        synchronized (this) {
            // Bit 2 refreshes only the click listeners, not the config-driven views.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Nullable
    public OnClickListener getClick() {
        return this.mClick;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are read and reset under the lock, so a setter called during this pass leaves
            // its bit for the next one.
            long dirtyFlags2 = this.mDirtyFlags;
            this.mDirtyFlags = 0;
            dirtyFlags = dirtyFlags2;
        }
        FeedUIConfig uiConfig = this.mUiConfig;
        OnClickListener click = this.mClick;
        // Mask 5 is nonzero when the config changed (bit 1) or everything was invalidated (bit 4).
        long j = dirtyFlags & 5;
        int answerBarVisibility = 0;
        String answerBarStateValue = null;
        if (j != 0) {
            boolean anonymousAnswerBarVisible = false;
            int whoCanSeeState = 0;
            // With a null config the defaults stay: state 0 and the bar hidden. The label then
            // shows the visible-to-me string, and the anonymous row is set to GONE.
            if (uiConfig != null) {
                whoCanSeeState = uiConfig.visibleState();
                anonymousAnswerBarVisible = uiConfig.isAnonymousAnswerBarVisible();
            }
            if (j != 0) {
                if (anonymousAnswerBarVisible) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            boolean whoCanSeeStateBoolean = false;
            // Only state 1 counts as visible to all. Any other value, such as 0 or 2, selects the
            // visible-to-me string.
            if (whoCanSeeState == 1) {
                whoCanSeeStateBoolean = true;
            }
            if (!anonymousAnswerBarVisible) {
                // 8 is View.GONE. When the bar is visible the value stays 0, View.VISIBLE; for
                // example, isAnonymousAnswerBarVisible returning true shows both buttonAnonymous
                // and mboundView4.
                answerBarVisibility = 8;
            }
            if ((dirtyFlags & 5) != 0) {
                if (whoCanSeeStateBoolean) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            if (whoCanSeeStateBoolean) {
                // The strings are read through mboundView2's resources, so they follow that view's
                // context configuration.
                answerBarStateValue = this.mboundView2.getResources().getString(R.string.submit_feed_visible_to_all_state);
            } else {
                answerBarStateValue = this.mboundView2.getResources().getString(R.string.submit_feed_visible_to_me_state);
            }
        }
        // Mask 6 is nonzero when the click listener changed (bit 2) or on full invalidation (bit
        // 4).
        long j2 = 6 & dirtyFlags;
        if ((dirtyFlags & 5) != 0) {
            // buttonAnonymous and mboundView4 always receive the same visibility value.
            this.buttonAnonymous.setVisibility(answerBarVisibility);
            TextViewBindingAdapter.setText(this.mboundView2, answerBarStateValue);
            this.mboundView4.setVisibility(answerBarVisibility);
        }
        if (j2 != 0) {
            // The same listener, which may be null, is given to all three rows.
            ViewBindingAdapters.clickListener(this.buttonAnonymous, click, null);
            ViewBindingAdapters.clickListener(this.buttonDisallowReport, click, null);
            ViewBindingAdapters.clickListener(this.buttonWhoCanSee, click, null);
        }
    }

    public static SubmitFeedBottomSettingsV8Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static SubmitFeedBottomSettingsV8Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (SubmitFeedBottomSettingsV8Binding) DataBindingUtil.inflate(inflater, R.layout.submit_feed_bottom_settings_v8, root, attachToRoot, bindingComponent);
    }

    public static SubmitFeedBottomSettingsV8Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static SubmitFeedBottomSettingsV8Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.submit_feed_bottom_settings_v8, null, false), bindingComponent);
    }

    public static SubmitFeedBottomSettingsV8Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static SubmitFeedBottomSettingsV8Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag must equal this layout's marker string. Otherwise a RuntimeException
        // reports the tag that was found, including null.
        if ("layout/submit_feed_bottom_settings_v8_0".equals(view.getTag())) {
            return new SubmitFeedBottomSettingsV8Binding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields were registered, since the super call passed 0, so this never reports
        // a change.
        return false;
    }
}
