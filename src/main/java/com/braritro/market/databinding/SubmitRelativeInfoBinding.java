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
 * Binding of submit_relative_info: where a post goes (a product, app or topic) with its logo, title
 * and board, the button that clears it, or the button that picks one.
 */
public class SubmitRelativeInfoBinding extends ViewsOnlyBinding {
    @NonNull public final TextView addPublishView;
    @NonNull public final LinearLayout relativeRow;
    @NonNull public final ImageView logoView;
    @NonNull public final TextView titleView;
    @NonNull public final TextView subTabView;
    @NonNull public final ImageView clearView;

    public SubmitRelativeInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        addPublishView = root.findViewById(R.id.add_publish_view);
        relativeRow = root.findViewById(R.id.relative_row);
        logoView = root.findViewById(R.id.logo_view);
        titleView = root.findViewById(R.id.title_view);
        subTabView = root.findViewById(R.id.sub_tab_view);
        clearView = root.findViewById(R.id.clear_view);
        setRootTag(root);
        invalidateAll();
    }
}
