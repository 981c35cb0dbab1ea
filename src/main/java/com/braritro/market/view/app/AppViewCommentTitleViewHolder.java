/*
 * Sets the comment-section title from the comment count of the view model's ServiceApp, ignoring
 * the bound data.
 */
package com.braritro.market.view.app;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.viewholder.BindingViewHolder;

/** The title above an app's comments, with their count. */
public class AppViewCommentTitleViewHolder extends BindingViewHolder {

    private final AppViewViewModel viewModel;

    public AppViewCommentTitleViewHolder(View itemView, AppViewViewModel viewModel, DataBindingComponent component) {
        super(itemView, component);
        this.viewModel = viewModel;
    }

    @Override
    public void bindData(Object data) {
        // Before the app has loaded, bindData returns here and the title keeps its current text.
        if (viewModel.getServiceApp() == null) return;
        ((TextView) itemView.findViewById(R.id.title_view)).setText(
                getContext().getString(R.string.str_comment_with_count, viewModel.getServiceApp().getCommentCount()));
    }
}
