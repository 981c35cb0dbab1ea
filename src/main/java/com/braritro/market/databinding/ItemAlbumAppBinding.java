/*
 * Looks up the five views of an album app row by id once and exposes them as final fields: icon,
 * title, note, the action frame and its button text. It binds no variables, so the adapter fills
 * the texts and icon and wires the action itself. Both the frame and the button are kept, so each
 * can be reached separately.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.widget.ActionButtonFrameLayout;

/** Binding of an app row of the v2 album page (item_album_app). */
public class ItemAlbumAppBinding extends ViewsOnlyBinding {
    @NonNull public final ImageView iconView;
    @NonNull public final TextView titleView;
    @NonNull public final TextView noteView;
    @NonNull public final ActionButtonFrameLayout actionContainer;
    @NonNull public final TextView actionButton;

    public ItemAlbumAppBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        iconView = root.findViewById(R.id.icon_view);
        titleView = root.findViewById(R.id.title_view);
        noteView = root.findViewById(R.id.note_view);
        actionContainer = root.findViewById(R.id.action_container);
        actionButton = root.findViewById(R.id.action_button);
        setRootTag(root);
        invalidateAll();
    }
}
