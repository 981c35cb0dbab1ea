/*
 * Declares a sponsored mini card's views, from the card and its header and bottom areas to the
 * logo, title, description and action button, plus one bindable entity. A subclass passes the
 * views in through the constructor and implements setEntity, so it decides how the entity reaches
 * the views. getEntity only returns the stored field.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.model.Entity;
import com.braritro.market.widget.ActionButton;

/**
 * Binding of the item_sponsor_mini_card layout, a small sponsored card: the entity's logo, title
 * and description with an action button.
 */
public abstract class ItemSponsorMiniCardBinding extends ViewDataBinding {
    @NonNull
    public final ActionButton actionContainer;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final CoolapkCardView cardView;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final TextView titleText;

    /**
     * Protected, so subclasses write it; getEntity returns it as stored.
     */
    @Bindable
    protected Entity mEntity;

    /**
     * The views arrive already located and typed, and the constructor only stores them, so a
     * subclass must pass each one in the parameter order shown.
     */
    protected ItemSponsorMiniCardBinding(DataBindingComponent _bindingComponent, View _root,
            int _localFieldCount, ActionButton actionContainer, TextView descriptionText,
            CoolapkCardView cardView, LinearLayout headerLayout, ImageView logoImage,
            LinearLayout bottomLayout, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionContainer = actionContainer;
        this.descriptionText = descriptionText;
        this.cardView = cardView;
        this.headerLayout = headerLayout;
        this.logoImage = logoImage;
        this.bottomLayout = bottomLayout;
        this.titleText = titleText;
    }

    public abstract void setEntity(@Nullable Entity entity);

    @Nullable
    public Entity getEntity() {
        return mEntity;
    }
}
