/*
 * Fills a discovery row's three text views, which the constructor finds once, from an Entity that
 * may be a Feed. A Feed supplies its message title, message and user name. Any other entity
 * supplies its title and description, and no user name.
 */
package com.braritro.market.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;

/**
 * A row of the discovery list: a shared discovery (or feed) with its title, its text and who
 * shared it; a tap goes to the list's listener.
 */
public class DiscoveryViewHolder extends BindingViewHolder {

    public static final int LAYOUT_ID = R.layout.item_discovery_view;

    private final TextView mTitleView;
    private final TextView mTextView;
    private final TextView mUserNameView;

    public DiscoveryViewHolder(View itemView, DataBindingComponent component, OnItemClickListener listener) {
        super(itemView, component, listener);
        mTitleView = itemView.findViewById(R.id.title_view);
        mTextView = itemView.findViewById(R.id.text_view);
        mUserNameView = itemView.findViewById(R.id.user_name_view);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bindData(Object data) {
        // Data that is not an Entity throws ClassCastException here.
        Entity entity = (Entity) data;
        String title = entity instanceof Feed ? ((Feed) entity).getMessageTitle() : null;
        // A Feed with an empty message title falls back to the entity title. The title view is
        // hidden when both are empty.
        mTitleView.setText(TextUtils.isEmpty(title) ? entity.getTitle() : title);
        mTitleView.setVisibility(TextUtils.isEmpty(mTitleView.getText()) ? View.GONE : View.VISIBLE);
        mTextView.setText(entity instanceof Feed ? ((Feed) entity).getMessage() : entity.getDescription());
        mUserNameView.setText(entity instanceof Feed ? ((Feed) entity).getUserName() : null);
    }
}
