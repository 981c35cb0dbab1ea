/*
 * Collects the views of the album dialog into final fields for the dialog code: the heading, two
 * text fields with their layouts, and the two buttons. The static table assigns each view id a
 * slot in the array that mapBindings fills, and the constructor copies slots 1 to 7 into fields by
 * cast. No data is bound, so callers read and write the inputs directly.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding of the dialog_album_create layout, the dialog that creates or edits an album: its
 * title, the title and description fields and the two buttons.
 */
public class DialogAlbumCreateBinding extends ViewsOnlyBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView dialogTitleView;
    @NonNull
    public final TextInputLayout titleLayout;
    @NonNull
    public final TextInputEditText titleInput;
    @NonNull
    public final TextInputLayout descriptionLayout;
    @NonNull
    public final TextInputEditText descriptionInput;
    @NonNull
    public final TextView dialogCancel;
    @NonNull
    public final TextView dialogConfirm;

    static {
        // Slots run from 1 to 7; the 8 passed to mapBindings is that top slot plus one, which
        // leaves slot 0 for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_title_view, 1);
        sViewsWithIds.put(R.id.title_layout, 2);
        sViewsWithIds.put(R.id.title_input, 3);
        sViewsWithIds.put(R.id.description_layout, 4);
        sViewsWithIds.put(R.id.description_input, 5);
        sViewsWithIds.put(R.id.dialog_cancel, 6);
        sViewsWithIds.put(R.id.dialog_confirm, 7);
    }

    public DialogAlbumCreateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 8, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.dialogTitleView = (TextView) bindings[1];
        // Each text input sits inside its own TextInputLayout, so the layout and its edit text
        // both get a field: slots 2 and 3 for the title, and slots 4 and 5 for the description.
        this.titleLayout = (TextInputLayout) bindings[2];
        this.titleInput = (TextInputEditText) bindings[3];
        this.descriptionLayout = (TextInputLayout) bindings[4];
        this.descriptionInput = (TextInputEditText) bindings[5];
        this.dialogCancel = (TextView) bindings[6];
        this.dialogConfirm = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }
}
