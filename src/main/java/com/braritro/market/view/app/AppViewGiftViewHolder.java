package com.braritro.market.view.app;

import android.view.View;

import com.braritro.market.R;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.ItemActionHandler;

/** The gift row of an app's page; a tap on it goes to the handler. */
public class AppViewGiftViewHolder extends BindingViewHolder {

    public AppViewGiftViewHolder(View itemView, AppViewViewModel viewModel, ItemActionHandler handler) {
        super(itemView, handler);
        itemView.findViewById(R.id.title_view).setOnClickListener(this);
    }
}
