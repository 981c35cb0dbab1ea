/*
 * Holds the text-sticker panel's done text and gives one click listener to cancel, delete and
 * done. The listener is stored by setClickListener and attached in executeBindings, which finds
 * the three views by id from the root.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/**
 * Binding of the image_edit_move_text layout, the photo editor's panel for moving text stickers:
 * cancel, delete and done (rightIconView). The view part gets the clicks.
 */
public class ImageEditMoveTextBinding extends ViewsOnlyBinding {
    @NonNull public final TextView rightIconView;

    @Nullable private View.OnClickListener mClickListener;

    public ImageEditMoveTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        rightIconView = root.findViewById(R.id.rightIconView);
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        mClickListener = clickListener;
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        // Cancel and delete have no field, so they are found by id on each bind. Only
        // rightIconView is kept, because callers reach it directly.
        for (int id : new int[]{R.id.leftIconView, R.id.delView, R.id.rightIconView}) {
            getRoot().findViewById(id).setOnClickListener(mClickListener);
        }
    }
}
