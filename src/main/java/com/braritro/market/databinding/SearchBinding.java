/*
 * Gives typed access to the search screen's views: the search box with its buttons, the back
 * button, the keyword tags and the surrounding clickable area. The public constructor has
 * mapBindings fill a nine-slot array from the root, using the id-to-slot table below. The private
 * constructor then casts each slot into its final field, tags the root and requests a first
 * binding pass. The 0 passed to the superclass means no observable local fields are tracked.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.widget.TagsView;

/**
 * Binding of the search layout: the search box (its background, the text with its history
 * dropdown, the clear, QR and search buttons), the back button, the hot keyword tags and the
 * clickable area around that closes the screen.
 */
public class SearchBinding extends ViewsOnlyBinding {

    /**
     * Maps each view id to its slot in the bindings array. The slot numbers must agree with the
     * casts in the private constructor: slot 3 must hold an ImageView, for example, or the cast
     * there throws ClassCastException while the binding is created.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.clickable_layout, 1);
        sViewsWithIds.put(R.id.search_box_bg, 2);
        sViewsWithIds.put(R.id.navigation_button, 3);
        sViewsWithIds.put(R.id.search_text, 4);
        sViewsWithIds.put(R.id.clear_button, 5);
        sViewsWithIds.put(R.id.qr_view, 6);
        sViewsWithIds.put(R.id.search_button, 7);
        sViewsWithIds.put(R.id.keywords_view, 8);
    }

    @NonNull
    public final View rootView;
    @NonNull
    public final View clickableLayout;
    @NonNull
    public final View searchBoxBg;
    @NonNull
    public final ImageView navigationButton;
    @NonNull
    public final AutoCompleteTextView searchText;
    @NonNull
    public final ImageView clearButton;
    @NonNull
    public final ImageView qrView;
    @NonNull
    public final ImageView searchButton;
    @NonNull
    public final TagsView keywordsView;

    public SearchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array length: slot 0 plus the eight mapped ids in slots 1 to 8. A new entry in
        // the table needs this count raised, or its slot falls outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private SearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slot 0 is read as the root, since no id in the table maps to it.
        this.rootView = (View) bindings[0];
        this.clickableLayout = (View) bindings[1];
        this.searchBoxBg = (View) bindings[2];
        this.navigationButton = (ImageView) bindings[3];
        this.searchText = (AutoCompleteTextView) bindings[4];
        this.clearButton = (ImageView) bindings[5];
        this.qrView = (ImageView) bindings[6];
        this.searchButton = (ImageView) bindings[7];
        this.keywordsView = (TagsView) bindings[8];
        // setRootTag links the root view to this binding so it can be found from the view later.
        // invalidateAll then marks everything dirty so the first binding pass runs.
        setRootTag(root);
        invalidateAll();
    }
}
