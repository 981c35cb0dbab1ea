/*
 * Holds one extras row of a composer, with its four views looked up by id from the given root; no
 * data is bound, so callers fill the hint and the value and handle the icon.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/** Binding of the submit_vote_extra_child layout, a row of a composer's extras: its hint, its value and an icon. */
public class SubmitVoteExtraChildBinding extends ViewsOnlyBinding {
    @NonNull public final LinearLayout footerLayout;
    @NonNull public final TextView hintText;
    @NonNull public final TextView voteTitle;
    @NonNull public final ImageView linkLabel;

    public SubmitVoteExtraChildBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        footerLayout = root.findViewById(R.id.footerLayout);
        hintText = root.findViewById(R.id.hintText);
        voteTitle = root.findViewById(R.id.voteTitle);
        linkLabel = root.findViewById(R.id.linkLabel);
        // Tagging the root lets DataBindingUtil return this same binding for the row's view.
        setRootTag(root);
        invalidateAll();
    }
}
