/*
 * Keeps references to the views of a floating upload bubble: its background, the content row with
 * the picture, the animation frame, and the panel with a title and a time line. The class sets no
 * text, picture or listener itself.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/**
 * Binding of the floating_feed_post layout, the bubble of a post uploading in the background: its
 * picture, and the step and progress in a panel that folds away.
 */
public class FloatingFeedPostBinding extends ViewsOnlyBinding {
    @NonNull public final View backgroundView;
    @NonNull public final LinearLayout contentLayout;
    @NonNull public final ImageView imageView;
    @NonNull public final FrameLayout animationView;
    @NonNull public final LinearLayout containerView;
    @NonNull public final TextView titleText;
    @NonNull public final TextView timeText;

    public FloatingFeedPostBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each view is looked up by id under the root in the constructor only, so the fields point
        // at the views of this one inflation.
        backgroundView = root.findViewById(R.id.backgroundView);
        contentLayout = root.findViewById(R.id.contentLayout);
        imageView = root.findViewById(R.id.imageView);
        animationView = root.findViewById(R.id.animationView);
        containerView = root.findViewById(R.id.containerView);
        titleText = root.findViewById(R.id.titleText);
        timeText = root.findViewById(R.id.timeText);
        setRootTag(root);
        invalidateAll();
    }
}
