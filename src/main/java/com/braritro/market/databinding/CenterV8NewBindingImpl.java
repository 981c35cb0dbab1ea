/*
 * Binds a LoginSession, a click listener and a UserProfile to a profile screen whose views are
 * resolved once into 48 slots. Each setter stores its value, sets one dirty bit and asks for a
 * rebind. executeBindings later takes those bits and updates only the views they affect. Session
 * login and admin state choose which view groups are visible. The profile supplies three counts,
 * the developer item's visibility and a level for the included user-info binding, and the listener
 * goes to every clickable item. The included binding is kept in step through invalidation, pending
 * checks, the lifecycle owner and execution.
 */
package com.braritro.market.databinding;

import androidx.lifecycle.LifecycleOwner;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Bits 0x1, 0x2 and 0x4 mark session, click and model as changed, and 0x8 marks a full
 * invalidation. Bits from 0x10 upward are set only on the local copy inside executeBindings, to
 * record which branch of each condition applies.
 */
public class CenterV8NewBindingImpl extends CenterV8NewBinding  {

    /**
     * Describes the one nested layout, so that mapBindings can create its binding while it walks
     * the tree.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots for views that have no binding tag of their own.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are 48 slots, indexes 0 to 47, the same count passed to mapBindings. Slot 37 holds
        // the included item_user_info_part binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(48);
        // The first argument, 3, is the slot of the parent view that holds the include, so the
        // nested layout sits inside mboundView3.
        sIncludes.setIncludes(3, 
            new String[] {"item_user_info_part"},
            new int[] {37},
            new int[] { com.braritro.market.R.layout.item_user_info_part});
        // Views found by id take slots 38 to 47, after every tagged view and the include.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.braritro.market.R.id.scroll_view, 38);
        sViewsWithIds.put(com.braritro.market.R.id.child_container, 39);
        sViewsWithIds.put(com.braritro.market.R.id.logo_view, 40);
        sViewsWithIds.put(com.braritro.market.R.id.name_view, 41);
        sViewsWithIds.put(com.braritro.market.R.id.sign_view, 42);
        sViewsWithIds.put(com.braritro.market.R.id.qr_code_view, 43);
        sViewsWithIds.put(com.braritro.market.R.id.login_item_text_view, 44);
        sViewsWithIds.put(com.braritro.market.R.id.item_container, 45);
        sViewsWithIds.put(com.braritro.market.R.id.switch_view, 46);
        sViewsWithIds.put(com.braritro.market.R.id.backup_list_item, 47);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Held here rather than in the base class; it only receives the shared click listener.
     */
    @NonNull
    private final android.widget.TextView loginPhoneItemText;
    /**
     * Shown only when logged out, and it also receives the click listener.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    /**
     * Parent view of the included user-info layout.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    /**
     * Always takes the same visibility as developerItem.
     */
    @NonNull
    private final android.view.View mboundView30;
    /**
     * Taken from slot 37; every method below calls it directly, so the layout must contain the
     * include.
     */
    @Nullable
    private final com.braritro.market.databinding.ItemUserInfoPartBinding mboundView31;
    /**
     * Shows the feed count text.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    /**
     * Shows the follow count text.
     */
    @NonNull
    private final android.widget.TextView mboundView7;
    /**
     * Shows the fans count text.
     */
    @NonNull
    private final android.widget.TextView mboundView9;

    /**
     * Public entry point for a root inflated from this layout; delegating lets the private
     * constructor assign its final fields from the resolved array.
     */
    public CenterV8NewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Resolves all 48 views in one walk of the tree before any field is assigned.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its view type, hands these views to the base class and then takes the
     * private views itself. A slot holding a view of another type throws ClassCastException here.
     * The 0 is the local field count, because no observable fields are tracked.
     */
    private CenterV8NewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[28]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[45]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[44]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.TextView) bindings[41]
            , (android.widget.ImageView) bindings[43]
            , (com.braritro.market.widget.MyNestedScrollView) bindings[38]
            , (android.widget.TextView) bindings[42]
            , (com.braritro.market.widget.ScrollChildSwipeRefreshLayout) bindings[0]
            , (androidx.appcompat.widget.SwitchCompat) bindings[46]
            , (android.widget.TextView) bindings[26]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[32]
            );
        // Each tag that mapBindings matched is cleared once its view has been captured.
        this.adminDiver.setTag(null);
        this.appAdminItem.setTag(null);
        this.appManagerItem.setTag(null);
        this.appSettingItem.setTag(null);
        this.appThemeItem.setTag(null);
        this.buttonLoginByPhone.setTag(null);
        this.buttonLoginBySocial.setTag(null);
        this.buttonRegisterByPhone.setTag(null);
        this.developerItem.setTag(null);
        this.followTopicItem.setTag(null);
        this.itemView1.setTag(null);
        this.itemView2.setTag(null);
        this.itemView3.setTag(null);
        this.itemView4.setTag(null);
        this.itemView5.setTag(null);
        this.itemView6.setTag(null);
        this.itemView7.setTag(null);
        this.itemView8.setTag(null);
        this.loginItemText.setTag(null);
        this.loginPhoneItemText = (android.widget.TextView) bindings[16];
        this.loginPhoneItemText.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView30 = (android.view.View) bindings[30];
        this.mboundView30.setTag(null);
        this.mboundView31 = (com.braritro.market.databinding.ItemUserInfoPartBinding) bindings[37];
        // Registers the included binding as a child of this one instead of clearing a tag.
        setContainedBinding(this.mboundView31);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.swipeRefreshView.setTag(null);
        this.updateCountView.setTag(null);
        this.userBlackListItem.setTag(null);
        this.userFansItem.setTag(null);
        this.userFeedItem.setTag(null);
        this.userFollowItem.setTag(null);
        this.userInfoItem.setTag(null);
        this.userMoreItem.setTag(null);
        this.userRepliesItem.setTag(null);
        // Links the root view to this binding so DataBindingUtil can return it for that view
        // later.
        setRootTag(root);
        // Sets bit 0x8 so the first executeBindings applies every expression, including the
        // constant theme tint.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x8. Every mask tested in executeBindings (0x9, 0xa, 0xc and
     * 0x8) includes that bit, so the next pass recomputes everything. The nested binding is
     * invalidated as well.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        mboundView31.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if any of its own dirty bits is set, or if the included binding has
     * work of its own.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView31.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a variable by id to its typed setter; the ids match those passed to
     * notifyPropertyChanged. An unknown id returns false and changes nothing. A value of the wrong
     * type throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (99 == variableId) {
            setSession((com.braritro.market.local.LoginSession) variable);
        }
        else if (30 == variableId) {
            setClick((android.view.View.OnClickListener) variable);
        }
        else if (141 == variableId) {
            setModel((com.braritro.market.model.UserProfile) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the session and sets bit 0x1 so only session-dependent views are rebound. It then
     * notifies listeners of property 99 and schedules a rebind. Bits from several setters build up
     * until the next executeBindings.
     */
    @Override
    public void setSession(@Nullable com.braritro.market.local.LoginSession Session) {
        this.mSession = Session;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(99);
        super.requestRebind();
    }
    /**
     * Bit 0x2 limits the next pass to reattaching the listener on the clickable items.
     */
    @Override
    public void setClick(@Nullable android.view.View.OnClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    /**
     * Bit 0x4 makes the next pass recompute the three counts, the developer visibility and the
     * nested level.
     */
    @Override
    public void setModel(@Nullable com.braritro.market.model.UserProfile Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(141);
        super.requestRebind();
    }

    /**
     * Forwards the owner to the included binding so both use the same lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView31.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * No observable fields are registered, so there is no change to handle and it always returns
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and clears the bits inside the lock, so a setter called during this pass sets a fresh
     * bit for the next pass and is not lost. The local copy then gains branch bits that decide
     * which model getters run.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.braritro.market.local.LoginSession session = mSession;
        android.view.View.OnClickListener click = mClick;
        com.braritro.market.model.UserProfile model = mModel;
        boolean sessionIsLogin = false;
        boolean sessionIsAdmin = false;
        int sessionIsLoginViewGONEViewVISIBLE = 0;
        int sessionIsLoginViewVISIBLEViewGONE = 0;
        int sessionIsAdminViewVISIBLEViewGONE = 0;
        boolean modelNotNull = false;
        boolean modelNull = false;
        boolean modelIsDeveloperGreaterThan0 = false;
        boolean modelNotNullModelIsDeveloperGreaterThan0 = false;
        int developerItemVisibility = 0;
        int modelLevel = 0;
        java.lang.String stringValueOfModelFeedNum = null;
        java.lang.String stringValueOfModelFollowNum = null;
        java.lang.String stringValueOfModelFansNum = null;
        java.lang.String modelFeedNumText = null;
        java.lang.String modelFollowNumText = null;
        java.lang.String modelFansNumText = null;

        // Runs for a session change or a full invalidation. A null session leaves both flags
        // false, which gives the logged-out layout with the admin items hidden.
        if ((dirtyFlags & 0x9L) != 0) {

                if (session != null) {
                    // read session.isLogin
                    sessionIsLogin = session.isLogin();
                    // read session.isAdmin
                    sessionIsAdmin = session.isAdmin();
                }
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
            if((dirtyFlags & 0x9L) != 0) {
                if(sessionIsAdmin) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }

                // read session.isLogin ? View.GONE : View.VISIBLE
                sessionIsLoginViewGONEViewVISIBLE = ((sessionIsLogin) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read session.isLogin ? View.VISIBLE : View.GONE
                sessionIsLoginViewVISIBLEViewGONE = ((sessionIsLogin) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read session.isAdmin ? View.VISIBLE : View.GONE
                sessionIsAdminViewVISIBLEViewGONE = ((sessionIsAdmin) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Runs for a model change or a full invalidation. Both null checks are made first because
        // the later text and visibility choices depend on them.
        if ((dirtyFlags & 0xcL) != 0) {

                // read (model != null)
                modelNotNull = (model) != (null);
                // read (model == null)
                modelNull = (model) == (null);
            if((dirtyFlags & 0xcL) != 0) {
                // Bit 0x20 is set only for a non-null model, and it gates the getIsDeveloper read
                // below.
                if(modelNotNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                // For a non-null model, bits 0x400, 0x1000 and 0x10000 enable the three count
                // conversions below. For a null model none of them is set and each text falls back
                // to "0".
                if(modelNull) {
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

                // modelLevel stays 0 when the model is null, and that 0 is what the nested binding
                // receives.
                if (model != null) {
                    // read model.getLevel()
                    modelLevel = model.getLevel();
                }
        }
        // Example: a getIsDeveloper() of 1 gives true, while 0 or a negative value gives false.
        if ((dirtyFlags & 0x20L) != 0) {

                if (model != null) {
                    // read (model.getIsDeveloper() > 0)
                    modelIsDeveloperGreaterThan0 = (model.getIsDeveloper() > 0);
                }
        }
        // Example: a model whose getFeedNum() returns 12 yields "12".
        if ((dirtyFlags & 0x400L) != 0) {

                // read String.valueOf(model.getFeedNum())
                stringValueOfModelFeedNum = java.lang.String.valueOf((model != null) ? (model.getFeedNum()) : (0));
        }
        if ((dirtyFlags & 0x1000L) != 0) {

                // read String.valueOf(model.getFollowNum())
                stringValueOfModelFollowNum = java.lang.String.valueOf((model != null) ? (model.getFollowNum()) : (0));
        }
        if ((dirtyFlags & 0x10000L) != 0) {

                // read String.valueOf(model.getFansNum())
                stringValueOfModelFansNum = java.lang.String.valueOf((model != null) ? (model.getFansNum()) : (0));
        }

        // Combines the pieces. A null model shows "0" for all three counts and hides the developer
        // item. A model with isDeveloper 1 and 12 feeds shows "12" and makes the item VISIBLE.
        if ((dirtyFlags & 0xcL) != 0) {

                // read (model != null) ? (model.getIsDeveloper() > 0) : false
                modelNotNullModelIsDeveloperGreaterThan0 = ((modelNotNull) ? (modelIsDeveloperGreaterThan0) : (false));
                // read (model == null) ? "0" : String.valueOf(model.getFeedNum())
                modelFeedNumText = ((modelNull) ? ("0") : (stringValueOfModelFeedNum));
                // read (model == null) ? "0" : String.valueOf(model.getFollowNum())
                modelFollowNumText = ((modelNull) ? ("0") : (stringValueOfModelFollowNum));
                // read (model == null) ? "0" : String.valueOf(model.getFansNum())
                modelFansNumText = ((modelNull) ? ("0") : (stringValueOfModelFansNum));
            if((dirtyFlags & 0xcL) != 0) {
                if(modelNotNullModelIsDeveloperGreaterThan0) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }

                // read ((model != null) && (model.getIsDeveloper() > 0)) ? View.VISIBLE : View.GONE
                developerItemVisibility = ((modelNotNullModelIsDeveloperGreaterThan0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Logged in shows mboundView1 and hides mboundView10, and logged out does the reverse, so
        // exactly one of the two is visible.
        if ((dirtyFlags & 0x9L) != 0) {

            this.adminDiver.setVisibility(sessionIsAdminViewVISIBLEViewGONE);
            this.appAdminItem.setVisibility(sessionIsAdminViewVISIBLEViewGONE);
            this.mboundView1.setVisibility(sessionIsLoginViewVISIBLEViewGONE);
            this.mboundView10.setVisibility(sessionIsLoginViewGONEViewVISIBLE);
        }
        // A click change or a full invalidation passes the same listener to every clickable view,
        // including when that listener is null.
        if ((dirtyFlags & 0xaL) != 0) {

            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.appAdminItem, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.appManagerItem, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.appSettingItem, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.appThemeItem, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.buttonLoginByPhone, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.buttonLoginBySocial, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.buttonRegisterByPhone, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.developerItem, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.followTopicItem, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.itemView1, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.itemView2, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.itemView3, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.itemView4, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.itemView5, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.itemView6, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.itemView7, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.itemView8, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.loginItemText, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.loginPhoneItemText, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.mboundView10, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.userBlackListItem, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.userFansItem, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.userFeedItem, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.userFollowItem, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.userInfoItem, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.userMoreItem, click, (java.lang.Boolean) null);
            com.braritro.market.binding.ViewBindingAdapters.clickListener(this.userRepliesItem, click, (java.lang.Boolean) null);
        }
        // developerItem and mboundView30 receive one shared visibility value.
        if ((dirtyFlags & 0xcL) != 0) {

            this.developerItem.setVisibility(developerItemVisibility);
            this.mboundView30.setVisibility(developerItemVisibility);
            this.mboundView31.setLevel(modelLevel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, modelFeedNumText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, modelFollowNumText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, modelFansNumText);
        }
        // The tint uses a constant, so it is applied only on a full invalidation and not on
        // ordinary variable changes.
        if ((dirtyFlags & 0x8L) != 0) {

            bindingadapter.ThemeColorBinder.setBackgroundTint(this.updateCountView, "colorAccent");
        }
        // Runs the included binding's pending work after this binding's views are updated,
        // including the level just set.
        executeBindingsOn(mboundView31);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
