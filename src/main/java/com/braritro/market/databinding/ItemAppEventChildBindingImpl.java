/*
 * Binds a ServiceApp into an app card. setApp marks bit 0x1 and requests a rebind. executeBindings
 * then reads the logo, description and name, and uses them to drive the action button, the logo
 * image and two text views. A null app hides the action button, and an empty description hides the
 * description view. The constructor maps nine views and clears the tags of the bound ones. It then
 * invalidates, so the first pass also clips topDivider to an oval.
 */
package com.braritro.market.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;
import com.braritro.market.model.ServiceApp;

import bindingadapter.AppBindingAdapter;
import bindingadapter.ImageBindingAdapter;
import bindingadapter.ViewBindingAdapter2;

public class ItemAppEventChildBindingImpl extends ItemAppEventChildBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // These three views go into slots 6 to 8 by id. None has a binding, so their tags stay in
        // place.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_name_text, 6);
        sViewsWithIds.put(R.id.description_text, 7);
        sViewsWithIds.put(R.id.divider_line, 8);
    }
    @NonNull
    private final com.braritro.market.design.CoolapkCardView cardView;

    public ItemAppEventChildBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemAppEventChildBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.braritro.market.widget.ActionButton) bindings[5]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.actionButton.setTag(null);
        this.topDivider.setTag(null);
        this.logoImage.setTag(null);
        // Slot 0 is the root card, which has no public field, so it is kept here and its tag is
        // cleared.
        this.cardView = (com.braritro.market.design.CoolapkCardView) bindings[0];
        this.cardView.setTag(null);
        this.descriptionView.setTag(null);
        this.appNameView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the initial bit is set, but the 0x3 masks include it. So the first pass
                // binds the app group even when no app has been set, passing null values.
                mDirtyFlags = 0x2L;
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
        // Only id 207 is recognised here. Any other id returns false.
        if (207 == variableId) {
            setApp((ServiceApp) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setApp(@Nullable ServiceApp app) {
        this.app = app;
        synchronized(this) {
            // The bit is set before notifying and rebinding, so the queued pass picks up the new
            // app.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(207);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.braritro.market.model.ServiceApp app = this.app;
        java.lang.String appAppName = null;
        java.lang.String appLogo = null;
        java.lang.String appDescription = null;
        int appViewVisible = 0;
        int descriptionViewVisible = 0;
        java.lang.String appName = null;

        // App bit or initial bit. All app-derived values are computed inside this block.
        if ((dirtyFlags & 0x3L) != 0) {

            boolean appNotNull = app != null;
        if((dirtyFlags & 0x3L) != 0) {
            if(appNotNull) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }
        }
            if (app != null) {
                // read app.logo
                appLogo = app.getLogo();
                // read app.description
                appDescription = app.getDescription();
                // read app.appName
                appAppName = app.getAppName();
            }
            // read app
            appViewVisible = appNotNull ? android.view.View.VISIBLE : android.view.View.GONE;
            // TextUtils.isEmpty treats null and "" alike. A null app therefore leaves the
            // description null, and the view becomes GONE.
            boolean descriptionEmpty = TextUtils.isEmpty(appDescription);
        if((dirtyFlags & 0x3L) != 0) {
            if(descriptionEmpty) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }
            // read TextUtils.isEmpty(app.description)
            descriptionViewVisible = descriptionEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            appName = appAppName;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // When the app is null, the button is set to GONE, yet bindServiceApp is still called
            // with null.
            this.actionButton.setVisibility(appViewVisible);
            AppBindingAdapter.bindServiceApp(this.actionButton, app, false);
            ImageBindingAdapter.loadImage(mBindingComponent, this.logoImage, appLogo, null, R.drawable.ic_logo_app_placeholder, 0, null, null, null, true, null, null, null, null, true, null, null, null, null);
            // The text is set even when the view is about to be hidden, so a null description
            // clears any earlier text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, appDescription);
            this.descriptionView.setVisibility(descriptionViewVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appNameView, appName);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // This depends on no variable, so topDivider is clipped to an oval only on the initial
            // pass.
            ViewBindingAdapter2.setClipShape(this.topDivider, "oval", null);
        }
    }
    // dirty flags: 0x1 app, 0x2 initial binding
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
