/*
 * Fills a vertical list with one text row per related entity of the page's app and rebuilds it
 * from scratch on every bind.
 */
package com.braritro.market.view.app;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.viewholder.BindingViewHolder;

/** The related apps of an app's page, one row each; a tap opens that app's page. */
public class RelateAppViewHolder extends BindingViewHolder {

    private final AppViewViewModel viewModel;

    public RelateAppViewHolder(View itemView, AppViewViewModel viewModel, DataBindingComponent component) {
        super(itemView, component);
        this.viewModel = viewModel;
    }

    @Override
    public void bindData(Object data) {
        LinearLayout list = itemView.findViewById(R.id.list_view);
        // Old rows are removed first so a rebind never duplicates them; a page without an app or
        // related rows is left empty.
        list.removeAllViews();
        if (viewModel.getServiceApp() == null || viewModel.getServiceApp().getRelatedRows() == null) return;
        for (Entity entity : viewModel.getServiceApp().getRelatedRows()) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_relate_app, list, false);
            row.setText(entity.getTitle());
            // Only ServiceApp entries get a click listener; other entity kinds show their title
            // but do nothing when tapped. The package name is held in a local variable so the
            // listener can capture it.
            if (entity instanceof ServiceApp) {
                String packageName = ((ServiceApp) entity).getPackageName();
                row.setOnClickListener(v -> ActionManager.startAppViewActivity(v.getContext(), packageName));
            }
            list.addView(row);
        }
    }
}
