/*
 * Holds the crop panel's views and gives one click listener to its five buttons. The constructor
 * looks up the ratio row, the restore text and the cancel icon once. setClickListener only stores
 * the listener and invalidates the binding. executeBindings then attaches the listener to cancel,
 * both rotate buttons, restore and done, looking each id up again from the root.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/**
 * Binding of the image_edit_crop layout, the photo editor's crop panel: the ratio boxes
 * (topLayout), cancel (iconView1), the turns, restore (textView) and done. The view part gets the
 * clicks.
 */
public class ImageEditCropBinding extends ViewsOnlyBinding {
    @NonNull public final LinearLayout topLayout;
    @NonNull public final TextView textView;
    @NonNull public final TextView iconView1;

    @Nullable private View.OnClickListener mClickListener;

    public ImageEditCropBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        topLayout = root.findViewById(R.id.topLayout);
        textView = root.findViewById(R.id.action_crop_restore);
        iconView1 = root.findViewById(R.id.action_crop_cancel);
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    /**
     * The listener reaches the buttons only in executeBindings, so the setter invalidates the
     * binding rather than touching any view itself.
     */
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        mClickListener = clickListener;
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        // Rotate previous, rotate next and done have no field, so every bind finds all five
        // buttons by id. A null listener is passed to each button as it is.
        for (int id : new int[]{R.id.action_crop_cancel, R.id.action_rotate_prev, R.id.action_crop_restore, R.id.action_rotate_next, R.id.action_crop_done}) {
            getRoot().findViewById(id).setOnClickListener(mClickListener);
        }
    }
}
