/*
 * Gives typed access to the single EditText of a text paragraph in the article editor, plus a
 * static inflate helper.
 */
package com.braritro.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;

/** Binding of submit_feed_article_text_part: a paragraph of the article editor. */
public class SubmitFeedArticleTextPartBinding extends ViewsOnlyBinding {
    @NonNull public final android.widget.EditText etTitle;

    public SubmitFeedArticleTextPartBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Found by id under this root only, so each paragraph block holds its own et_title field.
        etTitle = root.findViewById(R.id.et_title);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static SubmitFeedArticleTextPartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates submit_feed_article_text_part and returns the binding DataBindingUtil creates
        // for it.
        return DataBindingUtil.inflate(inflater, R.layout.submit_feed_article_text_part, root, attachToRoot);
    }
}
