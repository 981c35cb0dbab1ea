/*
 * Binds the center_v8 layout to three variables (a login session, a shared click listener and a
 * user profile) and pushes their state into the layout's views. Each setter stores its value, sets
 * that variable's bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears
 * those bits under a lock and updates only the views whose inputs changed. Session login and admin
 * flags switch sections between visible and gone, and the profile supplies the feed, follow and
 * fan counts and whether the developer row shows. Instances come from the static inflate and bind
 * factories, which check the root view's tag first.
 */
package com.braritro.market.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.app.OnBitmapTransformListener;
import com.braritro.market.app.OnImageLoadListener;
import com.braritro.market.app.OnImageProgressListener;
import com.braritro.market.binding.ImageViewBindingAdapters;
import bindingadapter.ThemeColorBinder;
import com.braritro.market.binding.ViewBindingAdapters;
import com.braritro.market.local.LoginSession;
import com.braritro.market.model.UserProfile;
import com.braritro.market.widget.ArcLayout;

/**
 * Views with binding expressions are public fields or private mboundView fields, and views listed
 * in sViewsWithIds are exposed by id only; session, click and model are the only bindable
 * variables.
 */
public class CenterV8Binding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 35 to 40 of the bindings array so mapBindings can find views that
     * have an id but no binding expression.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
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
    public final ArcLayout arcLayout;
    @NonNull
    public final ImageView buttonLoginByPhone;
    @NonNull
    public final ImageView buttonLoginByQq;
    @NonNull
    public final ImageView buttonLoginByWechat;
    @NonNull
    public final ImageView buttonLoginByWeibo;
    @NonNull
    public final ImageView coverView;
    @NonNull
    public final LinearLayout developerItem;
    /**
     * Pending work as bits: 0x1 session, 0x2 click, 0x4 model, 0x8 full refresh. executeBindings
     * also ORs higher bits into its local copy to record which side of each condition was taken.
     * Every access is under synchronized(this).
     */
    private long mDirtyFlags;
    /**
     * Each suffix is the view's slot in the mapped bindings array, so mboundView11 is bindings[11]
     * and mboundView27 is bindings[27].
     */
    @NonNull
    private final LinearLayout mboundView11;
    @NonNull
    private final LinearLayout mboundView2;
    @NonNull
    private final View mboundView27;
    @NonNull
    private final Space mboundView4;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView8;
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
    public final SwitchCompat switchView;
    @NonNull
    public final TextView textView2;
    @Nullable
    private View.OnClickListener mClick;
    @Nullable
    private UserProfile mModel;
    @Nullable
    private LoginSession mSession;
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
     * Assigns every field from the mapped array, then schedules a full first binding.
     */
    public CenterV8Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 tells the base class that no observable fields are tracked, which is why
        // onFieldChange never has work to do.
        super(bindingComponent, root, 0);
        // All bits set makes hasPendingBindings true until invalidateAll below replaces the value.
        this.mDirtyFlags = -1;
        // Walks the view tree into an array of 41 slots, indices 0 to 40: tagged views land at
        // their tag index, and id-only views land at the slot given by sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds);
        this.aboutItem = (LinearLayout) bindings[34];
        // Clears the binding tag once the view has been mapped; views found through sViewsWithIds,
        // such as arcLayout, skip this step.
        this.aboutItem.setTag(null);
        this.adminDiver = (View) bindings[29];
        this.adminDiver.setTag(null);
        this.appAdminItem = (LinearLayout) bindings[28];
        this.appAdminItem.setTag(null);
        this.appManagerItem = (LinearLayout) bindings[30];
        this.appManagerItem.setTag(null);
        this.appSettingItem = (LinearLayout) bindings[33];
        this.appSettingItem.setTag(null);
        this.appThemeItem = (LinearLayout) bindings[32];
        this.appThemeItem.setTag(null);
        this.arcLayout = (ArcLayout) bindings[35];
        this.buttonLoginByPhone = (ImageView) bindings[13];
        this.buttonLoginByPhone.setTag(null);
        this.buttonLoginByQq = (ImageView) bindings[14];
        this.buttonLoginByQq.setTag(null);
        this.buttonLoginByWechat = (ImageView) bindings[15];
        this.buttonLoginByWechat.setTag(null);
        this.buttonLoginByWeibo = (ImageView) bindings[16];
        this.buttonLoginByWeibo.setTag(null);
        this.coverView = (ImageView) bindings[1];
        this.coverView.setTag(null);
        this.developerItem = (LinearLayout) bindings[26];
        this.developerItem.setTag(null);
        this.itemContainer = (LinearLayout) bindings[39];
        this.itemView1 = (LinearLayout) bindings[18];
        this.itemView1.setTag(null);
        this.itemView2 = (LinearLayout) bindings[19];
        this.itemView2.setTag(null);
        this.itemView3 = (LinearLayout) bindings[20];
        this.itemView3.setTag(null);
        this.itemView4 = (LinearLayout) bindings[21];
        this.itemView4.setTag(null);
        this.itemView5 = (LinearLayout) bindings[22];
        this.itemView5.setTag(null);
        this.itemView6 = (LinearLayout) bindings[23];
        this.itemView6.setTag(null);
        this.itemView7 = (LinearLayout) bindings[24];
        this.itemView7.setTag(null);
        this.itemView8 = (LinearLayout) bindings[25];
        this.itemView8.setTag(null);
        this.loginItemText = (LinearLayout) bindings[12];
        this.loginItemText.setTag(null);
        this.loginPhoneItemText = (TextView) bindings[17];
        this.loginPhoneItemText.setTag(null);
        this.logoView = (ImageView) bindings[36];
        this.mboundView11 = (LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView27 = (View) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView4 = (Space) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.nameView = (TextView) bindings[37];
        this.qrCodeView = (ImageView) bindings[38];
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.switchView = (SwitchCompat) bindings[40];
        this.textView2 = (TextView) bindings[10];
        this.textView2.setTag(null);
        this.updateCountView = (TextView) bindings[31];
        this.updateCountView.setTag(null);
        this.userFansItem = (LinearLayout) bindings[9];
        this.userFansItem.setTag(null);
        this.userFeedItem = (LinearLayout) bindings[5];
        this.userFeedItem.setTag(null);
        this.userFollowItem = (LinearLayout) bindings[7];
        this.userFollowItem.setTag(null);
        this.userInfoItem = (LinearLayout) bindings[3];
        this.userInfoItem.setTag(null);
        // Ties this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    
    static {
        sIncludes = null;
        // Slots 35 to 40 match exactly the fields that the constructor assigns without clearing a
        // tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.arc_layout, 35);
        sViewsWithIds.put(R.id.logo_view, 36);
        sViewsWithIds.put(R.id.name_view, 37);
        sViewsWithIds.put(R.id.qr_code_view, 38);
        sViewsWithIds.put(R.id.item_container, 39);
        sViewsWithIds.put(R.id.switch_view, 40);
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
            if (199 == variableId) {
                setSession((LoginSession) variable);
            } else if (41 == variableId) {
                setClick((View.OnClickListener) variable);
            } else if (161 == variableId) {
                setModel((UserProfile) variable);
            } else {
                variableSet = false;
            }
            return variableSet;
    }
    
    /**
     * Null is allowed; executeBindings then reads login and admin as false.
     */
    public void setSession(@Nullable LoginSession Session) {
        this.mSession = Session;
        // The field is written before the bit is set, so a binding pass that sees the bit also
        // sees the new value.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(199);
        super.requestRebind();
    }
    @Nullable
    public LoginSession getSession() {
        return mSession;
    }
    /**
     * The listener is applied only where mask 0xa matches, that is, on a click change or a full
     * refresh.
     */
    public void setClick(@Nullable View.OnClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }
    @Nullable
    public View.OnClickListener getClick() {
        return mClick;
    }
    /**
     * A null profile makes all three counts show "0" and hides the developer row.
     */
    public void setModel(@Nullable UserProfile Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(161);
        super.requestRebind();
    }
    @Nullable
    public UserProfile getModel() {
        return mModel;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the bits and resets them under the lock, so a setter that runs during this pass
        // schedules a fresh pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when a block is skipped; a skipped block's views are not touched, so these
        // values never reach a view.
        int sessionIsAdminViewVISIBLEViewGONE = 0;
        int sessionIsLoginViewGONEViewVISIBLE = 0;
        int sessionIsLoginViewVISIBLEViewGONE = 0;
        String modelFollowNumInt0 = null;
        String modelFansNumInt0 = null;
        String modelFeedNumInt0 = null;
        boolean modelGetIsDeveloperInt0 = false;
        int modelGetIsDeveloperInt0ViewVISIBLEViewGONE = 0;
        LoginSession session = mSession;
        View.OnClickListener click = mClick;
        boolean sessionIsLogin = false;
        boolean sessionIsAdmin = false;
        UserProfile model = mModel;
        boolean modelIsNull = false;
        boolean modelIsNotNull = false;
    
        // Session block: with a null session, both isLogin and isAdmin stay false.
        if ((dirtyFlags & 0x9L) != 0) {
            if (session != null) {
                // read session.isLogin
                sessionIsLogin = session.isLogin();
                // read session.isAdmin
                sessionIsAdmin = session.isAdmin();
            }
            // The ORed bits record which branch was taken for isLogin and isAdmin.
            if((dirtyFlags & 0x9L) != 0) {
                if(sessionIsLogin) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
            }
            // Visibility follows View.GONE = 8 and View.VISIBLE = 0. Example: a logged-in session
            // gives GONE for mboundView11 and VISIBLE for mboundView2 and mboundView4, and a null
            // session gives the reverse.
            if((dirtyFlags & 0x9L) != 0) {
                if(sessionIsAdmin) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
                // read session.isLogin ? GONE : VISIBLE
                sessionIsLoginViewGONEViewVISIBLE = ((sessionIsLogin) ? (0x8) : (0x0));
                // read session.isLogin ? VISIBLE : GONE
                sessionIsLoginViewVISIBLEViewGONE = ((sessionIsLogin) ? (0x0) : (0x8));
                // read session.isAdmin ? VISIBLE : GONE
                sessionIsAdminViewVISIBLEViewGONE = ((sessionIsAdmin) ? (0x0) : (0x8));
            }

        // Model block: computes both null tests once, and these decide which counts are read
        // below.
        if ((dirtyFlags & 0xcL) != 0) {

                // read model == null
                modelIsNull = (model) == (null);
                // read model != null
                modelIsNotNull = (model) != (null);
            // The non-null branch sets 0x400, 0x1000 and 0x10000, which unlock the reads of
            // feedNum, followNum and fansNum; the null branch sets other bits, so none of the
            // three is read.
            if((dirtyFlags & 0xcL) != 0) {
                if(modelIsNull) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000L;
                }
            }
            // 0x20 is set only for a non-null model, and it gates the isDeveloper read.
            if((dirtyFlags & 0xcL) != 0) {
                if(modelIsNotNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }

            // Example: setModel(p) with p non-null gives flags 0x4, which passes 0xc, and then
            // 0x1000 is set, so followNum is read and turned into a string.
            if ((dirtyFlags & 0x1000L) != 0) {
                // read String.valueOf(model.followNum)
                modelFollowNumInt0 = String.valueOf(model != null ? model.getFollowNum() : 0);
            }
            if ((dirtyFlags & 0x10000L) != 0) {
                // read String.valueOf(model.fansNum)
                modelFansNumInt0 = String.valueOf(model != null ? model.getFansNum() : 0);
            }
        // Any positive isDeveloper value counts as a developer; zero or a negative value does not.
        if ((dirtyFlags & 0x20L) != 0) {
                // read model.isDeveloper > 0
                modelGetIsDeveloperInt0 = (model != null ? model.getIsDeveloper() : 0) > 0;
        }
            if ((dirtyFlags & 0x400L) != 0) {
                // read String.valueOf(model.feedNum)
                modelFeedNumInt0 = String.valueOf(model != null ? model.getFeedNum() : 0);
            }

        // Replaces each count with "0" and the developer flag with false when the model is null,
        // since those reads were skipped. Example: setModel(null) leaves the strings null until
        // here, where all three become "0".
        if ((dirtyFlags & 0xcL) != 0) {
                // read model != null ? model.isDeveloper > 0 : false
                modelGetIsDeveloperInt0 = (modelIsNotNull) ? (modelGetIsDeveloperInt0) : (false);
                // read model == null ? "0" : model.feedNum
                modelFeedNumInt0 = (modelIsNull) ? ("0") : (modelFeedNumInt0);
                // read model == null ? "0" : model.followNum
                modelFollowNumInt0 = (modelIsNull) ? ("0") : (modelFollowNumInt0);
                // read model == null ? "0" : model.fansNum
                modelFansNumInt0 = (modelIsNull) ? ("0") : (modelFansNumInt0);
        // Records which branch was taken for the developer flag. The next statement gives VISIBLE
        // for a developer and GONE otherwise, and that value is applied to both developerItem and
        // mboundView27.
        if((dirtyFlags & 0xcL) != 0) {
                if(modelGetIsDeveloperInt0) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
        }
                // read model.isDeveloper ? VISIBLE : GONE
                modelGetIsDeveloperInt0ViewVISIBLEViewGONE = ((modelGetIsDeveloperInt0) ? (0x0) : (0x8));
        }
        // The same listener goes on all 24 clickable rows and login buttons, so it must tell them
        // apart by the view it receives; a null listener is passed on to the adapter as it is.
        if ((dirtyFlags & 0xaL) != 0) {
            ViewBindingAdapters.clickListener(this.aboutItem, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.appAdminItem, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.appManagerItem, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.appSettingItem, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.appThemeItem, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.buttonLoginByPhone, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.buttonLoginByQq, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.buttonLoginByWechat, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.buttonLoginByWeibo, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.developerItem, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.itemView1, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.itemView2, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.itemView3, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.itemView4, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.itemView5, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.itemView6, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.itemView7, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.itemView8, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.loginItemText, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.loginPhoneItemText, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.userFansItem, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.userFeedItem, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.userFollowItem, click, (Boolean) null);
            ViewBindingAdapters.clickListener(this.userInfoItem, click, (Boolean) null);
        }
        // Admin visibility drives the admin divider and row; login visibility drives the three
        // sections computed above.
        if ((dirtyFlags & 0x9L) != 0) {
            this.adminDiver.setVisibility(sessionIsAdminViewVISIBLEViewGONE);
            this.appAdminItem.setVisibility(sessionIsAdminViewVISIBLEViewGONE);
            this.mboundView11.setVisibility(sessionIsLoginViewGONEViewVISIBLE);
            this.mboundView2.setVisibility(sessionIsLoginViewVISIBLEViewGONE);
            this.mboundView4.setVisibility(sessionIsLoginViewVISIBLEViewGONE);
        }
        // Runs only on a full refresh, because these calls use fixed arguments that no variable
        // changes.
        if ((dirtyFlags & 0x8L) != 0) {
            ImageViewBindingAdapters.setImageUriWithContext(mBindingComponent, this.coverView, (String) null, (Drawable) null, 0, 0, (Boolean) null, (Boolean) null, (Boolean) null, (Boolean) null, (Boolean) null, (String) null, (OnImageLoadListener) null, (OnBitmapTransformListener) null, (OnImageProgressListener) null, true, (Boolean) null, (Boolean) null, (View.OnClickListener) null);
            ThemeColorBinder.setBackgroundTint(this.updateCountView, "colorAccent");
        }
        // Applies the developer visibility and the three count strings; every value was resolved
        // in the model block whenever this mask matches.
        if ((dirtyFlags & 0xcL) != 0) {
            this.developerItem.setVisibility(modelGetIsDeveloperInt0ViewVISIBLEViewGONE);
            this.mboundView27.setVisibility(modelGetIsDeveloperInt0ViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.mboundView6, modelFeedNumInt0);
            TextViewBindingAdapter.setText(this.mboundView8, modelFollowNumInt0);
            TextViewBindingAdapter.setText(this.textView2, modelFansNumInt0);
        }
    }
    @NonNull
    public static CenterV8Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CenterV8Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (CenterV8Binding)DataBindingUtil.<CenterV8Binding>inflate(inflater, R.layout.center_v8, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CenterV8Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CenterV8Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.center_v8, null, false), bindingComponent);
    }
    @NonNull
    public static CenterV8Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CenterV8Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/center_v8_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CenterV8Binding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
