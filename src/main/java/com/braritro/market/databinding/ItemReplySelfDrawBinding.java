/*
 * Abstract binding for a self-drawn reply item. It combines a reply body (author, avatar, time,
 * content, up to three images, a video frame, like and share actions, and a reply count) with
 * native ad views and an included related-child layout. It only stores the views a subclass passes
 * in, plus one bindable click listener, and binds no data itself.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.anythink.nativead.api.ATNativeView;
import com.braritro.market.widget.SquareImageView;
import com.braritro.market.widget.view.LikeIconView;

public abstract class ItemReplySelfDrawBinding extends ViewDataBinding {

    /**
     * The only bindable value in this class; no setter for it is declared here.
     */
    @Bindable
    protected View.OnClickListener clickListener;

    @NonNull
    public final Space bottomSpacer;
    @NonNull
    public final ATNativeView adView;
    @NonNull
    public final ImageView adIcon;
    @NonNull
    public final FrameLayout adFrame;
    @NonNull
    public final TextView adTitleText;

    @NonNull
    public final TextView authorText;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final LinearLayout bodyLayout;
    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final LinearLayout shareLayout;
    @NonNull
    public final LinearLayout replyLayout;
    @NonNull
    public final ImageView shareIcon;
    @NonNull
    public final FrameLayout videoFrame;
    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final FrameLayout imageFrame;
    @NonNull
    public final SquareImageView imageOne;
    @NonNull
    public final ConstraintLayout imageLayout;
    /**
     * Binding of an included layout rather than a view, so its own views are reached through it.
     */
    @NonNull
    public final ItemRelativeChildBinding relativeChild;
    @NonNull
    public final SquareImageView imageTwo;
    @NonNull
    public final SquareImageView imageThree;

    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView moreImage;

    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final LikeIconView likeIcon;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView likeText;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView replyCountText;
    @NonNull
    public final ImageView playIcon;

    /**
     * Views arrive by position, and many parameters have generic names, so the assignments below
     * are the only record of where each one goes: view1 becomes avatarImage, layout becomes
     * bodyLayout, layout1 becomes rootLayout and binding becomes relativeChild. Swapping two
     * parameters of the same type still compiles but binds the wrong view, so the caller's
     * argument order must match this list.
     */
    protected ItemReplySelfDrawBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView nameText, ImageView view1, TextView timeText, ImageView view2, ImageView moreImage, TextView contentText, LinearLayout footerLayout, LinearLayout layout, ConstraintLayout layout1, SquareImageView view3, SquareImageView view4, SquareImageView view5, ImageView view6, FrameLayout layout2, ConstraintLayout layout3, FrameLayout layout4, TextView view7, LinearLayout layout5, LikeIconView view8, TextView view9, LinearLayout layout6, ImageView view10, ProgressBar bar, LinearLayout layout7, ItemRelativeChildBinding binding, TextView view11, ATNativeView view12, ImageView view13, TextView view14, FrameLayout layout8, Space space) {
        super(_bindingComponent, _root, _localFieldCount
);
        this.nameText = nameText;
        this.avatarImage = view1;
        this.timeText = timeText;
        this.badgeImage = view2;
        this.moreImage = moreImage;
        this.contentText = contentText;
        this.footerLayout = footerLayout;
        this.bodyLayout = layout;
        this.rootLayout = layout1;
        // view3, view4 and view5 fill the three square image fields in order: one, two, three.
        this.imageOne = view3;
        this.imageTwo = view4;
        this.imageThree = view5;
        this.playIcon = view6;
        this.imageFrame = layout2;
        this.imageLayout = layout3;
        this.videoFrame = layout4;
        this.replyCountText = view7;
        this.actionLayout = layout5;
        this.likeIcon = view8;
        this.likeText = view9;
        this.shareLayout = layout6;
        this.shareIcon = view10;
        // bar is the only ProgressBar parameter and is stored as loadingBar.
        this.loadingBar = bar;
        this.replyLayout = layout7;
        this.relativeChild = binding;
        this.authorText = view11;
        // view12, view13, view14 and layout8 fill the native ad view, its icon, its title text and
        // its frame.
        this.adView = view12;
        this.adIcon = view13;
        this.adTitleText = view14;
        this.adFrame = layout8;
        this.bottomSpacer = space;
    }
}
