/*
 * Binds the center_v8s layout's views to three inputs (a LoginSession, a UserProfile and one
 * shared click listener) and pushes their values into the views on each rebind. Each setter stores
 * its input, sets one bit in mDirtyFlags and requests a rebind. executeBindings later takes and
 * clears those bits under the object lock, then refreshes only the views whose inputs changed. The
 * session drives login-dependent and admin-only visibility; the profile drives the signature,
 * three counters and developer-only visibility; the listener goes to every clickable row and login
 * button. Instances come from the static inflate and bind factories, which require the root view
 * to carry this layout's tag.
 */
package com.braritro.market.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braritro.market.R;
import bindingadapter.ThemeColorBinder;
import com.braritro.market.binding.ViewBindingAdapters;
import com.braritro.market.local.LoginSession;
import com.braritro.market.model.UserProfile;

public class CenterV8sBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final LinearLayout aboutItem;
    @NonNull
    public final View adminDiver;
    @NonNull
    public final LinearLayout appAdminItem;
    @NonNull
    public final LinearLayout appManagerItem;
    @NonNull
    public final LinearLayout appSettingItem;
    @NonNull
    public final LinearLayout appThemeItem;
    @NonNull
    public final ImageView buttonLoginByPhone;
    @NonNull
    public final ImageView buttonLoginByQq;
    @NonNull
    public final ImageView buttonLoginByWechat;
    @NonNull
    public final ImageView buttonLoginByWeibo;
    @NonNull
    public final LinearLayout developerItem;
    @NonNull
    public final LinearLayout itemContainer;
    @NonNull
    public final LinearLayout itemView1;
    @NonNull
    public final LinearLayout itemView2;
    @NonNull
    public final LinearLayout itemView3;
    @NonNull
    public final LinearLayout itemView4;
    @NonNull
    public final LinearLayout itemView5;
    @NonNull
    public final LinearLayout itemView6;
    @NonNull
    public final LinearLayout itemView7;
    @NonNull
    public final LinearLayout itemView8;
    @NonNull
    public final LinearLayout loginItemText;
    @NonNull
    public final TextView loginItemTextView;
    @NonNull
    public final TextView loginPhoneItemText;
    @NonNull
    public final ImageView logoView;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final ImageView qrCodeView;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final TextView signView;
    @NonNull
    public final SwitchCompat switchView;
    @NonNull
    public final TextView updateCountView;
    @NonNull
    public final LinearLayout userFansItem;
    @NonNull
    public final LinearLayout userFeedItem;
    @NonNull
    public final LinearLayout userFollowItem;
    @NonNull
    public final LinearLayout userInfoItem;
    /**
     * These views have no id but still receive bound values, so they are reachable only through
     * these private fields.
     */
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final LinearLayout mboundView10;
    @NonNull
    private final View mboundView29;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final TextView mboundView7;
    @NonNull
    private final TextView mboundView9;
    /**
     * Dirty bits are 1 for session, 2 for click listener, 4 for model and 8 for a full refresh
     * from invalidateAll. The starting value of -1 marks everything dirty until the constructor's
     * invalidateAll replaces it with 8.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private View.OnClickListener mClick;
    @Nullable
    private UserProfile mModel;
    @Nullable
    private LoginSession mSession;

    static {
        sViewsWithIds.put(R.id.logo_view, 34);
        sViewsWithIds.put(R.id.name_view, 35);
        sViewsWithIds.put(R.id.qr_code_view, 36);
        sViewsWithIds.put(R.id.login_item_text_view, 37);
        sViewsWithIds.put(R.id.item_container, 38);
        sViewsWithIds.put(R.id.switch_view, 39);
    }

    public CenterV8sBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 tells the base class there are no observable fields to watch, which is why
        // onFieldChange has nothing to react to.
        super(bindingComponent, root, 0);
        // Collects the layout's views into 40 slots. Tagged views land at their tag's index and
        // the id-mapped ones at 34 to 39. Each tagged view then has its tag cleared to remove the
        // binding marker, while the id-found views are left as they are.
        Object[] bindings = mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds);
        this.aboutItem = (LinearLayout) bindings[33];
        this.aboutItem.setTag(null);
        this.adminDiver = (View) bindings[31];
        this.adminDiver.setTag(null);
        this.appAdminItem = (LinearLayout) bindings[30];
        this.appAdminItem.setTag(null);
        this.appManagerItem = (LinearLayout) bindings[25];
        this.appManagerItem.setTag(null);
        this.appSettingItem = (LinearLayout) bindings[32];
        this.appSettingItem.setTag(null);
        this.appThemeItem = (LinearLayout) bindings[27];
        this.appThemeItem.setTag(null);
        this.buttonLoginByPhone = (ImageView) bindings[12];
        this.buttonLoginByPhone.setTag(null);
        this.buttonLoginByQq = (ImageView) bindings[13];
        this.buttonLoginByQq.setTag(null);
        this.buttonLoginByWechat = (ImageView) bindings[14];
        this.buttonLoginByWechat.setTag(null);
        this.buttonLoginByWeibo = (ImageView) bindings[15];
        this.buttonLoginByWeibo.setTag(null);
        this.developerItem = (LinearLayout) bindings[28];
        this.developerItem.setTag(null);
        this.itemContainer = (LinearLayout) bindings[38];
        this.itemView1 = (LinearLayout) bindings[17];
        this.itemView1.setTag(null);
        this.itemView2 = (LinearLayout) bindings[18];
        this.itemView2.setTag(null);
        this.itemView3 = (LinearLayout) bindings[19];
        this.itemView3.setTag(null);
        this.itemView4 = (LinearLayout) bindings[20];
        this.itemView4.setTag(null);
        this.itemView5 = (LinearLayout) bindings[21];
        this.itemView5.setTag(null);
        this.itemView6 = (LinearLayout) bindings[22];
        this.itemView6.setTag(null);
        this.itemView7 = (LinearLayout) bindings[23];
        this.itemView7.setTag(null);
        this.itemView8 = (LinearLayout) bindings[24];
        this.itemView8.setTag(null);
        this.loginItemText = (LinearLayout) bindings[11];
        this.loginItemText.setTag(null);
        this.loginItemTextView = (TextView) bindings[37];
        this.loginPhoneItemText = (TextView) bindings[16];
        this.loginPhoneItemText.setTag(null);
        this.logoView = (ImageView) bindings[34];
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView29 = (View) bindings[29];
        this.mboundView29.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.nameView = (TextView) bindings[35];
        this.qrCodeView = (ImageView) bindings[36];
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.signView = (TextView) bindings[3];
        this.signView.setTag(null);
        this.switchView = (SwitchCompat) bindings[39];
        this.updateCountView = (TextView) bindings[26];
        this.updateCountView.setTag(null);
        this.userFansItem = (LinearLayout) bindings[8];
        this.userFansItem.setTag(null);
        this.userFeedItem = (LinearLayout) bindings[4];
        this.userFeedItem.setTag(null);
        this.userFollowItem = (LinearLayout) bindings[6];
        this.userFollowItem.setTag(null);
        this.userInfoItem = (LinearLayout) bindings[2];
        this.userInfoItem.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the views show the null-input state even if no setter
        // is ever called: logged-out visibility, non-admin, "0" counters and the placeholder
        // signature.
        invalidateAll();
    }

    @NonNull
    public static CenterV8sBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CenterV8sBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, so the layout-tag check below
        // applies here too.
        return bind(inflater.inflate(R.layout.center_v8s, null, false), bindingComponent);
    }

    @NonNull
    public static CenterV8sBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CenterV8sBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate the layout and create its binding, then casts the result.
        // attachToRoot decides whether the new view is added to root.
        return (CenterV8sBinding) DataBindingUtil.inflate(inflater, R.layout.center_v8s, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static CenterV8sBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CenterV8sBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry exactly this tag; a view from any other layout, or one without a
        // tag, is rejected.
        if ("layout/center_v8s_0".equals(view.getTag())) {
            return new CenterV8sBinding(bindingComponent, view);
        }
        String valueOf = String.valueOf(view.getTag());
        // The message ends with the tag text. A missing tag shows as "null" because String.valueOf
        // turns a null reference into that word.
        throw new RuntimeException(valueOf.length() != 0 ? "view tag isn't correct on view:".concat(valueOf) : new String("view tag isn't correct on view:"));
    }

    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs. Bit 8 alone is enough, because every block in
            // executeBindings tests a mask that includes 8.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true while any input change or full refresh is still waiting for
            // executeBindings.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Accepts only the three variable ids that the setters report through notifyPropertyChanged.
     * The value is cast to the matching type, so a wrong type throws ClassCastException. An
     * unknown id returns false and changes nothing.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (199 == variableId) {
            setSession((LoginSession) variable);
        } else if (41 == variableId) {
            setClick((View.OnClickListener) variable);
        } else if (161 != variableId) {
            return false;
        } else {
            setModel((UserProfile) variable);
        }
        return true;
    }

    public void setSession(@Nullable LoginSession Session) {
        // Null is allowed here; executeBindings treats a null session as logged out and not admin.
        this.mSession = Session;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(199);
        super.requestRebind();
    }

    @Nullable
    public LoginSession getSession() {
        return this.mSession;
    }

    public void setClick(@Nullable View.OnClickListener Click) {
        // Null is allowed, and on the next rebind it is handed to
        // ViewBindingAdapters.clickListener for every clickable view in place of a listener.
        this.mClick = Click;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Nullable
    public View.OnClickListener getClick() {
        return this.mClick;
    }

    public void setModel(@Nullable UserProfile Model) {
        // A null profile leads to the placeholder signature, all three counters reading "0", and
        // developer-only views hidden.
        this.mModel = Model;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(161);
        super.requestRebind();
    }

    @Nullable
    public UserProfile getModel() {
        return this.mModel;
    }

    /**
     * Always returns false, because the constructor registered no observable fields, so no field
     * change can trigger a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reads the pending bits and clears them in one locked step. A setter called while
            // views are being updated therefore sets a fresh bit and gets its own later pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        LoginSession session = this.mSession;
        View.OnClickListener click = this.mClick;
        UserProfile model = this.mModel;

        // Visibilities driven by the login session
        int adminVisibility = 0;
        int loggedOutHiddenVisibility = 0;
        int loggedInHiddenVisibility = 0;
        // Mask 9 is session bit 1 or full-refresh bit 8. Example: login true and admin false give
        // loggedOutHidden VISIBLE, loggedInHidden GONE and admin GONE; a null session gives the
        // opposite login values and admin GONE.
        if ((dirtyFlags & 9) != 0) {
            boolean login = false;
            boolean admin = false;
            if (session != null) {
                login = session.isLogin();
                admin = session.isAdmin();
            }
            loggedOutHiddenVisibility = login ? View.VISIBLE : View.GONE;
            loggedInHiddenVisibility = login ? View.GONE : View.VISIBLE;
            adminVisibility = admin ? View.VISIBLE : View.GONE;
        }

        // Texts and visibilities driven by the user profile
        String signature = null;
        String feedNum = null;
        String followNum = null;
        String fansNum = null;
        int developerVisibility = 0;
        // Mask 0xc is model bit 4 or full-refresh bit 8.
        if ((dirtyFlags & 0xc) != 0) {
            signature = model != null ? model.getSignature() : null;
            // A null profile, a null signature and an empty signature all fall back to the same
            // fixed placeholder string.
            if (TextUtils.isEmpty(signature)) {
                signature = "\u7b7e\u540d\u672a\u8bbe\u7f6e";
            }
            // Any positive getIsDeveloper value counts as developer. Zero, a negative value or a
            // null model all hide the developer-only views.
            boolean developer = model != null && model.getIsDeveloper() > 0;
            if (model != null) {
                // Counters are shown as plain decimal text; for example, a feed count of 12
                // becomes "12". Without a profile, all three read "0".
                feedNum = String.valueOf(model.getFeedNum());
                followNum = String.valueOf(model.getFollowNum());
                fansNum = String.valueOf(model.getFansNum());
            } else {
                feedNum = "0";
                followNum = "0";
                fansNum = "0";
            }
            developerVisibility = developer ? View.VISIBLE : View.GONE;
        }

        // Mask 0xa is click bit 2 or full-refresh bit 8. The same listener, or null, goes to each
        // clickable row and login button, always with a null third argument.
        if ((dirtyFlags & 0xa) != 0) {
            Boolean clickFlag = null;
            ViewBindingAdapters.clickListener(this.aboutItem, click, clickFlag);
            ViewBindingAdapters.clickListener(this.appAdminItem, click, clickFlag);
            ViewBindingAdapters.clickListener(this.appManagerItem, click, clickFlag);
            ViewBindingAdapters.clickListener(this.appSettingItem, click, clickFlag);
            ViewBindingAdapters.clickListener(this.appThemeItem, click, clickFlag);
            ViewBindingAdapters.clickListener(this.buttonLoginByPhone, click, clickFlag);
            ViewBindingAdapters.clickListener(this.buttonLoginByQq, click, clickFlag);
            ViewBindingAdapters.clickListener(this.buttonLoginByWechat, click, clickFlag);
            ViewBindingAdapters.clickListener(this.buttonLoginByWeibo, click, clickFlag);
            ViewBindingAdapters.clickListener(this.developerItem, click, clickFlag);
            ViewBindingAdapters.clickListener(this.itemView1, click, clickFlag);
            ViewBindingAdapters.clickListener(this.itemView2, click, clickFlag);
            ViewBindingAdapters.clickListener(this.itemView3, click, clickFlag);
            ViewBindingAdapters.clickListener(this.itemView4, click, clickFlag);
            ViewBindingAdapters.clickListener(this.itemView5, click, clickFlag);
            ViewBindingAdapters.clickListener(this.itemView6, click, clickFlag);
            ViewBindingAdapters.clickListener(this.itemView7, click, clickFlag);
            ViewBindingAdapters.clickListener(this.itemView8, click, clickFlag);
            ViewBindingAdapters.clickListener(this.loginItemText, click, clickFlag);
            ViewBindingAdapters.clickListener(this.loginPhoneItemText, click, clickFlag);
            ViewBindingAdapters.clickListener(this.mboundView10, click, clickFlag);
            ViewBindingAdapters.clickListener(this.userFansItem, click, clickFlag);
            ViewBindingAdapters.clickListener(this.userFeedItem, click, clickFlag);
            ViewBindingAdapters.clickListener(this.userFollowItem, click, clickFlag);
            ViewBindingAdapters.clickListener(this.userInfoItem, click, clickFlag);
        }
        // Visibilities are written only under the same mask that computed them, so the initial 0
        // values are never applied on their own.
        if ((dirtyFlags & 9) != 0) {
            this.adminDiver.setVisibility(adminVisibility);
            this.appAdminItem.setVisibility(adminVisibility);
            // mboundView1 shows only when logged in and mboundView10 only when logged out, so
            // exactly one of the two is visible after each session update.
            this.mboundView1.setVisibility(loggedOutHiddenVisibility);
            this.mboundView10.setVisibility(loggedInHiddenVisibility);
        }
        if ((dirtyFlags & 0xc) != 0) {
            // developerItem and mboundView29 always share the same developer-driven visibility.
            this.developerItem.setVisibility(developerVisibility);
            this.mboundView29.setVisibility(developerVisibility);
            TextViewBindingAdapter.setText(this.mboundView5, feedNum);
            TextViewBindingAdapter.setText(this.mboundView7, followNum);
            TextViewBindingAdapter.setText(this.mboundView9, fansNum);
            TextViewBindingAdapter.setText(this.signView, signature);
        }
        // Bit 8 is set only by invalidateAll, so the "colorAccent" tint call runs on the first
        // bind and on later full refreshes, not when a single input changes.
        if ((dirtyFlags & 8) != 0) {
            ThemeColorBinder.setBackgroundTint(this.updateCountView, "colorAccent");
        }
    }
}
