/*
 * Holds the views of the photo editor's text panel and hands one click listener to four controls
 * by id. setClickListener stores the listener and calls invalidateAll. The executeBindings that
 * follows sets the listener on the cancel, done, keyboard and clear views, looking each one up
 * again under the root.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/**
 * Binding of the image_edit_add_text layout, the photo editor's text panel: the text
 * (displayTextView) over a blurred picture of the canvas (cropImageView), its colours, close and
 * done. The view part gets the clicks.
 */
public class ImageEditAddTextBinding extends ViewsOnlyBinding {
    @NonNull public final ImageView cropImageView;
    @NonNull public final TextView buttonClose;
    @NonNull public final TextView buttonDone;
    @NonNull public final LinearLayout contentView;
    @NonNull public final EditText displayTextView;
    @NonNull public final com.braritro.market.view.photo.edit.PhotoEditImageRadioGroup radioGroup;

    @Nullable private View.OnClickListener mClickListener;

    public ImageEditAddTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        cropImageView = root.findViewById(R.id.cropImageView);
        // The close and done fields are found by the iv_cancel and iv_done ids, the same ids that
        // executeBindings gives the listener.
        buttonClose = root.findViewById(R.id.iv_cancel);
        buttonDone = root.findViewById(R.id.iv_done);
        contentView = root.findViewById(R.id.contentView);
        displayTextView = root.findViewById(R.id.displayTextView);
        radioGroup = root.findViewById(R.id.radioGroup);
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
        // The keyboard and clear ids have no fields here, so they are found by id on each pass; a
        // null listener removes the handler from all four.
        for (int id : new int[]{R.id.iv_cancel, R.id.iv_done, R.id.iv_keyboard, R.id.iv_clear}) {
            getRoot().findViewById(id).setOnClickListener(mClickListener);
        }
    }
}
