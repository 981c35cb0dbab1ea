package com.braritro.market.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;

/**
 * Binding of the submit_feed_content_v8 layout, the content of the composer's text pages: a title
 * (questions and votes), the text, a place for the page's own fields, the shared link and the
 * pictures.
 */
public class SubmitFeedContentV8Binding extends ViewsOnlyBinding {
    @NonNull public final EditText editTitle;
    @NonNull public final EditText editText;
    @NonNull public final LinearLayout extraLayout;
    @NonNull public final TextView extraTitleView;
    @NonNull public final RecyclerView imageList;

    public SubmitFeedContentV8Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        editTitle = root.findViewById(R.id.editTitle);
        editText = root.findViewById(R.id.editText);
        extraLayout = root.findViewById(R.id.extraLayout);
        extraTitleView = root.findViewById(R.id.extraTitleView);
        imageList = root.findViewById(R.id.imageList);
        setRootTag(root);
        invalidateAll();
    }
}
