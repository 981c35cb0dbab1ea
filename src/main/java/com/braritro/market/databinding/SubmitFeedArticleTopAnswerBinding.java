/*
 * Gives typed access to the top of an answer written as an article: the answer text field and the
 * nested collapse panel. The nested panel is wrapped in its own binding built in the constructor.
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

/** Binding of submit_feed_article_top_answer: the top of an answer written as an article: the question, and a hint that collapses. */
public class SubmitFeedArticleTopAnswerBinding extends ViewsOnlyBinding {
    @NonNull public final android.widget.EditText answerEdit;
    @NonNull public final SubmitArticleCollapsePanelBinding collapseLayout;

    public SubmitFeedArticleTopAnswerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        answerEdit = root.findViewById(R.id.answer_edit);
        // Wraps the included collapse_layout view in its own binding, sharing the same binding
        // component. That view must exist, since the nested constructor takes a non-null root and
        // looks up collapse_button under it.
        collapseLayout = new SubmitArticleCollapsePanelBinding(bindingComponent, root.findViewById(R.id.collapse_layout));
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static SubmitFeedArticleTopAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates submit_feed_article_top_answer and returns the binding DataBindingUtil creates
        // for it.
        return DataBindingUtil.inflate(inflater, R.layout.submit_feed_article_top_answer, root, attachToRoot);
    }
}
