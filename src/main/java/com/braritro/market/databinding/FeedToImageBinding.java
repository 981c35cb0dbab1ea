package com.braritro.market.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/** Binding of the feed_to_image layout: the feed's card drawn by Compose in a scroll view, and a button. */
public class FeedToImageBinding extends ViewsOnlyBinding {
    @NonNull public final ScrollView scrollView;
    @NonNull public final ComposeView contentView;
    @NonNull public final Button btnSubmit;

    public FeedToImageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        scrollView = root.findViewById(R.id.scroll_view);
        contentView = root.findViewById(R.id.content_view);
        btnSubmit = root.findViewById(R.id.btn_submit);
        setRootTag(root);
        invalidateAll();
    }
}
