/*
 * Holds the views of the top part of an article-style product rating, looked up once by id when
 * the binding is built, with the hint panel wrapped in its own nested binding; inflate is how
 * callers create it from the layout.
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

/** Binding of submit_product_article_top_part: the top of a rating written as an article (its hint, cover, title, product and rating). */
public class SubmitProductArticleTopPartBinding extends ViewsOnlyBinding {
    @NonNull public final SubmitArticleHintPanelBinding panel;
    @NonNull public final android.widget.ImageView ivCover;
    @NonNull public final android.widget.ImageView editCoverButton;
    @NonNull public final android.widget.EditText titleEdit;
    @NonNull public final android.widget.LinearLayout relativeView;
    @NonNull public final androidx.compose.ui.platform.ComposeView composeContent;

    public SubmitProductArticleTopPartBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The panel's child binding is built on the view with id panel, so that view's own
        // children are reached through panel rather than from here.
        panel = new SubmitArticleHintPanelBinding(bindingComponent, root.findViewById(R.id.panel));
        ivCover = root.findViewById(R.id.iv_cover);
        editCoverButton = root.findViewById(R.id.edit_cover_button);
        titleEdit = root.findViewById(R.id.title_edit);
        relativeView = root.findViewById(R.id.relative_view);
        composeContent = root.findViewById(R.id.compose_content);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static SubmitProductArticleTopPartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil picks the binding class registered for this layout, and the result
        // reaches this type through the generic return.
        return DataBindingUtil.inflate(inflater, R.layout.submit_product_article_top_part, root, attachToRoot);
    }
}
