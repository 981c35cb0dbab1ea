/*
 * Builds a picker page's binding from its root: the search bar gets its own nested binding over
 * the view with id search_bar, and the list's container is looked up by id for the caller to fill.
 */
package com.braritro.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;

/** Binding of a picker page (topic_picker): its search bar over the container of its list. */
public class TopicPickerBinding extends ViewsOnlyBinding {
    @NonNull public final TopicPickerSearchBarBinding searchBar;
    @NonNull public final FrameLayout fragmentContainer;

    public TopicPickerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The search bar's views are reached through searchBar, whose constructor looks them up
        // inside that child view.
        searchBar = new TopicPickerSearchBarBinding(bindingComponent, root.findViewById(R.id.search_bar));
        fragmentContainer = root.findViewById(R.id.fragment_container);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static TopicPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.topic_picker, root, attachToRoot);
    }

    @NonNull
    public static TopicPickerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach.
        return inflate(inflater, null, false);
    }
}
