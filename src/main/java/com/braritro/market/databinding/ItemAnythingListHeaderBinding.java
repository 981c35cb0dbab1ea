/*
 * Holds the views of a list header row as public final fields that callers use directly. The
 * binding declares no variables and no setters. The subclass maps the views and passes all
 * seventeen to the constructor, which only assigns them.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemAnythingListHeaderBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView countText;
    @NonNull
    public final LinearLayout moreLayout;
    @NonNull
    public final TextView moreText;
    @NonNull
    public final ImageView moreIcon;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final LinearLayout leftLayout;
    @NonNull
    public final TextView leftText;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final LinearLayout rightLayout;
    @NonNull
    public final TextView rightText;

    /**
     * Several parameters share a type (many TextView, LinearLayout and ImageView). Swapping two of
     * them in the subclass call would still compile but would wire the wrong view into a field.
     */
    protected ItemAnythingListHeaderBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView titleText, TextView subtitleText, TextView countText,
            LinearLayout moreLayout, TextView moreText, ImageView moreIcon, TextView headerText,
            LinearLayout headerLayout, TextView footerText, LinearLayout footerLayout,
            ImageView leftIcon, ImageView rightIcon, LinearLayout leftLayout, TextView leftText,
            ImageView avatarImage, LinearLayout rightLayout, TextView rightText) {
        // The local field count goes to ViewDataBinding, which uses it to size its tracking of
        // observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.moreLayout = moreLayout;
        this.moreText = moreText;
        this.moreIcon = moreIcon;
        this.headerText = headerText;
        this.headerLayout = headerLayout;
        this.footerText = footerText;
        this.footerLayout = footerLayout;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.leftLayout = leftLayout;
        this.leftText = leftText;
        this.avatarImage = avatarImage;
        this.rightLayout = rightLayout;
        this.rightText = rightText;
    }


}
