/*
 * Looks up the emotion manager's add cell views by id once and keeps them as final fields. It
 * binds no variables or listeners, so callers set images and taps on these views directly.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/** Binding of the add cell of the emotion manager (item_add_emotion): its box and two icons. */
public class ItemAddEmotionBinding extends ViewsOnlyBinding {
    @NonNull public final FrameLayout containerLayout;
    @NonNull public final ImageView firstImageView;
    @NonNull public final ImageView secondImageView;

    public ItemAddEmotionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        containerLayout = root.findViewById(R.id.container_layout);
        firstImageView = root.findViewById(R.id.first_image_view);
        secondImageView = root.findViewById(R.id.second_image_view);
        setRootTag(root);
        // invalidateAll runs even with nothing to bind, following the same construction steps as
        // the other view-only bindings.
        invalidateAll();
    }
}
