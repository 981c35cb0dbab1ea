/*
 * Collects the views of a picker's search bar by id from its root. Nothing is bound from data, so
 * the picker code drives the field, the loading mark and the clear and search buttons itself.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/**
 * Binding of a picker's search bar (topic_picker_search_bar): the back button, the keyword field
 * with its loading mark and clear button, and the search button.
 */
public class TopicPickerSearchBarBinding extends ViewsOnlyBinding {
    @NonNull public final LinearLayout toolbar;
    @NonNull public final FrameLayout backView;
    @NonNull public final ImageView backIcon;
    @NonNull public final LinearLayout searchBox;
    @NonNull public final ImageView searchIcon;
    @NonNull public final EditText editText;
    @NonNull public final ProgressBar loadingView;
    @NonNull public final FrameLayout clearView;
    @NonNull public final ImageView clearButton;
    @NonNull public final FrameLayout searchButton;
    @NonNull public final ImageView actionIcon;

    public TopicPickerSearchBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The root itself is the toolbar, so the layout's top view must be a LinearLayout or this
        // cast throws ClassCastException.
        toolbar = (LinearLayout) root;
        backView = root.findViewById(R.id.back_view);
        backIcon = root.findViewById(R.id.back_icon);
        searchBox = root.findViewById(R.id.search_box);
        searchIcon = root.findViewById(R.id.search_icon);
        editText = root.findViewById(R.id.edit_text);
        loadingView = root.findViewById(R.id.loading_view);
        clearView = root.findViewById(R.id.clear_view);
        clearButton = root.findViewById(R.id.clear_button);
        searchButton = root.findViewById(R.id.search_button);
        actionIcon = root.findViewById(R.id.action_icon);
        // Tagging the root ties this binding to it, which matters here because TopicPickerBinding
        // builds this binding on a child view instead of inflating it.
        setRootTag(root);
        invalidateAll();
    }
}
