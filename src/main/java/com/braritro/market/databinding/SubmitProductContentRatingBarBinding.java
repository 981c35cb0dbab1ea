/*
 * Holds one rating row's three views, looked up by id from the root the caller gives; nothing is
 * bound from data, so callers set the label, the stars and the score text themselves.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/** Binding of the submit_product_content_rating_bar layout, a rated aspect of a product rating: its name, stars and word. */
public class SubmitProductContentRatingBarBinding extends ViewsOnlyBinding {
    @NonNull public final TextView ratingTextView;
    @NonNull public final RatingBar ratingBar;
    @NonNull public final TextView ratingScoreView;

    public SubmitProductContentRatingBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        ratingTextView = root.findViewById(R.id.ratingTextView);
        ratingBar = root.findViewById(R.id.ratingBar);
        ratingScoreView = root.findViewById(R.id.ratingScoreView);
        // Tags the root with this binding so DataBindingUtil can later hand back this same binding
        // for the view.
        setRootTag(root);
        invalidateAll();
    }
}
