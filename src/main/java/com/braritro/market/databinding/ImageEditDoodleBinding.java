/*
 * Holds the doodle panel's views and gives one click listener to its action and tool views. The
 * constructor looks up eleven views by id once and keeps them as final fields, so callers can read
 * and style them. setClickListener only stores the listener and invalidates the binding.
 * executeBindings then walks a fixed list of ids from the root and hands each view the stored
 * listener.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/**
 * Binding of the image_edit_doodle layout, the photo editor's doodle panel: the colours, the
 * eraser, the pen sizes, undo and redo, cancel (undoView) and done. The view part gets the clicks.
 */
public class ImageEditDoodleBinding extends ViewsOnlyBinding {
    @NonNull public final LinearLayout doodleContainer;
    @NonNull public final com.braritro.market.view.photo.edit.PhotoEditImageRadioGroup colorRadioGroup;
    @NonNull public final ImageView eraserView;
    @NonNull public final com.braritro.market.view.photo.edit.PhotoEditPenSizeView mediumPenSizeView;
    @NonNull public final com.braritro.market.view.photo.edit.PhotoEditPenSizeView bigPenSizeView;
    @NonNull public final com.braritro.market.view.photo.edit.PhotoEditPenSizeView smallPenSizeView;
    @NonNull public final com.braritro.market.view.photo.edit.PhotoEditPenSizeView largePenSizeView;
    @NonNull public final TextView undoView;
    @NonNull public final TextView doodleTitleText;
    @NonNull public final TextView actionUndo;
    @NonNull public final TextView actionRedo;

    @Nullable private View.OnClickListener mClickListener;

    /**
     * Each field is found by its own id in the inflated layout. The pen sizes are four separate
     * views, not one group, so each one is handled on its own.
     */
    public ImageEditDoodleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        doodleContainer = root.findViewById(R.id.doodleContainer);
        colorRadioGroup = root.findViewById(R.id.colorRadioGroup);
        eraserView = root.findViewById(R.id.eraserView);
        mediumPenSizeView = root.findViewById(R.id.mediumPenSizeView);
        bigPenSizeView = root.findViewById(R.id.bigPenSizeView);
        smallPenSizeView = root.findViewById(R.id.smallPenSizeView);
        largePenSizeView = root.findViewById(R.id.largePenSizeView);
        undoView = root.findViewById(R.id.undoView);
        doodleTitleText = root.findViewById(R.id.doodleTitleText);
        actionUndo = root.findViewById(R.id.actionUndo);
        actionRedo = root.findViewById(R.id.actionRedo);
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    /**
     * The listener is applied only in executeBindings, so changing it here takes effect on the
     * next bind.
     */
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        mClickListener = clickListener;
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        // Nine ids share the one listener: the cancel text, save, redo, undo, more, the big, small
        // and large pen sizes, and the eraser. The colour group and the medium pen size view are
        // not in this list. saveView and moreView have no field and are reached by id alone. The
        // listener must tell its sources apart by view id.
        for (int id : new int[]{R.id.undoView, R.id.saveView, R.id.actionRedo, R.id.actionUndo, R.id.moreView, R.id.bigPenSizeView, R.id.smallPenSizeView, R.id.largePenSizeView, R.id.eraserView}) {
            getRoot().findViewById(id).setOnClickListener(mClickListener);
        }
    }
}
