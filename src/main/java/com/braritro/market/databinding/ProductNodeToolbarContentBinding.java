/*
 * Looks up the collapsed product header's logo, title, score row, star Compose view, score text
 * and action button by id in an inflated root, with no variables to bind.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/** Binding of a product page's collapsed header (product_node_toolbar_content). */
public class ProductNodeToolbarContentBinding extends ViewsOnlyBinding {
    @NonNull public final ImageView logoView;
    @NonNull public final TextView titleView;
    @NonNull public final LinearLayout scoreViewContainer;
    @NonNull public final ComposeView starComposeView;
    @NonNull public final TextView scoreView;
    @NonNull public final TextView toolbarActionView;
    /** The stars' view under the name the topic pages read it by. */
    @NonNull public final ComposeView composeView;

    public ProductNodeToolbarContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        logoView = root.findViewById(R.id.logo_view);
        titleView = root.findViewById(R.id.title_view);
        scoreViewContainer = root.findViewById(R.id.score_view_container);
        // Found by id like the rest; a missing star_compose_view would leave both this field and
        // composeView null.
        starComposeView = root.findViewById(R.id.star_compose_view);
        scoreView = root.findViewById(R.id.score_view);
        toolbarActionView = root.findViewById(R.id.toolbar_action_view);
        // Both fields refer to one view object, so content set through either name replaces what
        // the other shows.
        composeView = starComposeView;
        setRootTag(root);
        invalidateAll();
    }
}
