/*
 * Finds the note editor's logo, title, note field and three buttons by id on the given root and
 * keeps them as final fields, with each view found by a direct findViewById call.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/** Binding of the note editor of an album's app (dialog_albumitem_note). */
public class DialogAlbumItemNoteBinding extends ViewsOnlyBinding {
    @NonNull public final ImageView logoView;
    @NonNull public final TextView titleView;
    @NonNull public final EditText noteView;
    @NonNull public final TextView del;
    @NonNull public final TextView cacel;
    @NonNull public final TextView ok;

    public DialogAlbumItemNoteBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // findViewById searches the whole subtree under root and returns the first match, so each
        // id must be unique in this layout for the right view to land in each field.
        logoView = root.findViewById(R.id.logo_view);
        titleView = root.findViewById(R.id.title_view);
        noteView = root.findViewById(R.id.note_view);
        del = root.findViewById(R.id.del);
        cacel = root.findViewById(R.id.cacel);
        ok = root.findViewById(R.id.ok);
        setRootTag(root);
        invalidateAll();
    }
}
