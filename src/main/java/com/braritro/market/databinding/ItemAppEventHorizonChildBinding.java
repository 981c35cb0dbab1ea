/*
 * Binds a horizontal app card: seven views held as public final fields and one bindable
 * ServiceApp. It is like the vertical child card but has no bound description view. The subclass
 * passes in the mapped views and implements setApp to store the app and request a rebind. getApp
 * returns the stored value.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.model.ServiceApp;
import com.braritro.market.widget.ActionButton;

public abstract class ItemAppEventHorizonChildBinding extends ViewDataBinding {
    @NonNull
    public final ActionButton actionButton;
    @NonNull
    public final View topDivider;
    @NonNull
    public final View bottomDivider;
    @NonNull
    public final TextView appNameText;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final TextView appNameView;

    /**
     * Set only through setApp. It may be null, and the subclass then hides the action button.
     */
    @Bindable
    protected ServiceApp app;

    /**
     * Each view goes into the field of the same name. The two TextView pairs of the same type must
     * not be swapped in the subclass call.
     */
    protected ItemAppEventHorizonChildBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ActionButton actionButton, View topDivider, View bottomDivider,
            TextView appNameText, TextView descriptionText, ImageView logoImage,
            TextView appNameView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.appNameText = appNameText;
        this.descriptionText = descriptionText;
        this.logoImage = logoImage;
        this.appNameView = appNameView;
    }

    @Nullable
    public ServiceApp getApp() {
        return app;
    }

    public abstract void setApp(@Nullable ServiceApp app);

}
