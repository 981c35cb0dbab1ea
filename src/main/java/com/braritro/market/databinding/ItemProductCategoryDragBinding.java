/*
 * Gives typed access to the thirteen views of a draggable product row: the outer frame and the
 * card, the drag handle, picture, texts, a Compose note area, a tag strip with its own
 * RecyclerView, and the edit and delete buttons. The static table places each id in a slot of the
 * array mapBindings fills, and the constructor casts each slot to its field's type. No data is
 * bound here, so callers write to the views and wire up their listeners through the public fields.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;

/**
 * Binding of item_product_category_drag, a product row of an anything list: the tier's frame
 * (contentFrame) around the card (itemContainer) with the drag handle, picture, name, note and the
 * edit and delete buttons; the same row shows a product on the list's detail page.
 */
public class ItemProductCategoryDragBinding extends ViewsOnlyBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Ids take slots 1 to 13 in this order; slot 0 is left for the root and is never read.
        sViewsWithIds.put(R.id.content_frame, 1);
        sViewsWithIds.put(R.id.item_container, 2);
        sViewsWithIds.put(R.id.drag_handle, 3);
        sViewsWithIds.put(R.id.product_image, 4);
        sViewsWithIds.put(R.id.product_name, 5);
        sViewsWithIds.put(R.id.desc_text, 6);
        sViewsWithIds.put(R.id.product_note_compose, 7);
        sViewsWithIds.put(R.id.tag_layout, 8);
        sViewsWithIds.put(R.id.recycler_view, 9);
        sViewsWithIds.put(R.id.add_product_text, 10);
        sViewsWithIds.put(R.id.icon_image, 11);
        sViewsWithIds.put(R.id.edit_button, 12);
        sViewsWithIds.put(R.id.delete_button, 13);
    }

    @NonNull public final FrameLayout contentFrame;
    @NonNull public final LinearLayout itemContainer;
    @NonNull public final ImageView dragHandle;
    @NonNull public final ImageView productImage;
    @NonNull public final TextView productName;
    @NonNull public final TextView descText;
    /**
     * A ComposeView, so the note's content is supplied as Compose UI rather than set as plain
     * text.
     */
    @NonNull public final ComposeView productNoteCompose;
    @NonNull public final LinearLayout tagLayout;
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final TextView addProductText;
    @NonNull public final ImageView iconImage;
    @NonNull public final ImageView editButton;
    @NonNull public final ImageView deleteButton;

    public ItemProductCategoryDragBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen slots: the highest index, 13, plus slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }

    private ItemProductCategoryDragBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast must match the view type the layout declares for that id; otherwise building
        // the binding throws ClassCastException.
        this.contentFrame = (FrameLayout) bindings[1];
        this.itemContainer = (LinearLayout) bindings[2];
        this.dragHandle = (ImageView) bindings[3];
        this.productImage = (ImageView) bindings[4];
        this.productName = (TextView) bindings[5];
        this.descText = (TextView) bindings[6];
        this.productNoteCompose = (ComposeView) bindings[7];
        this.tagLayout = (LinearLayout) bindings[8];
        this.recyclerView = (RecyclerView) bindings[9];
        this.addProductText = (TextView) bindings[10];
        this.iconImage = (ImageView) bindings[11];
        this.editButton = (ImageView) bindings[12];
        this.deleteButton = (ImageView) bindings[13];
        setRootTag(root);
        invalidateAll();
    }
}
