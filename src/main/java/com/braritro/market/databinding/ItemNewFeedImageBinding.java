package com.braritro.market.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.widget.AspectRatioFrameLayout;

/**
 * Binding of a cell of the composer's picture strip (item_new_feed_image, and the "add" cell
 * item_new_feed_video_add_button, which has the same views): the picture, its cover, live photo
 * and HDR marks, and its delete and edit buttons.
 */
public class ItemNewFeedImageBinding extends ViewsOnlyBinding {
    @NonNull public final AspectRatioFrameLayout cardView;
    @NonNull public final ImageView image;
    @NonNull public final View clickView;
    @NonNull public final TextView coverLabel;
    @NonNull public final FrameLayout livePhotoView;
    @NonNull public final ImageView livePhotoIcon;
    @NonNull public final TextView hdrView;
    @NonNull public final ImageView deleteView;
    @NonNull public final TextView editView;

    public ItemNewFeedImageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        cardView = root.findViewById(R.id.card_view);
        image = root.findViewById(R.id.image);
        clickView = root.findViewById(R.id.clickView);
        coverLabel = root.findViewById(R.id.coverLabel);
        livePhotoView = root.findViewById(R.id.livePhotoView);
        livePhotoIcon = root.findViewById(R.id.livePhotoIcon);
        hdrView = root.findViewById(R.id.hdrView);
        deleteView = root.findViewById(R.id.delete);
        editView = root.findViewById(R.id.edit);
        setRootTag(root);
        invalidateAll();
    }
}
