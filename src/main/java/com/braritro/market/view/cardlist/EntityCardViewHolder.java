/*
 * Builds a card row in code, without a layout file: a vertical LinearLayout holding a title
 * TextView and a description TextView, bound to an Entity. The constructor finds the two texts by
 * child position, so createView and the constructor must keep the same order. bindTo falls back to
 * the entity type when the title is empty, and hides the description when it is empty.
 */
package com.braritro.market.view.cardlist;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.model.Entity;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.OnItemClickListener;

/** The plain card of an entity that no factory shows: its title and its description. */
public class EntityCardViewHolder extends BindingViewHolder {

    private final TextView mTitleView;
    private final TextView mDescriptionView;

    public EntityCardViewHolder(ViewGroup parent, OnItemClickListener listener) {
        // createView is static because it runs inside the super call, before any instance member
        // may be used.
        super(createView(parent), listener);
        LinearLayout layout = (LinearLayout) itemView;
        mTitleView = (TextView) layout.getChildAt(0);
        mDescriptionView = (TextView) layout.getChildAt(1);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    private static View createView(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels. At a density of 2.75 this gives 44 px, with the cast dropping
        // any fraction.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setTextSize(16);
        layout.addView(title);
        layout.addView(new TextView(parent.getContext()));
        return layout;
    }

    @Override
    public void bindTo(Object data) {
        Entity entity = (Entity) data;
        String title = entity.getTitle();
        mTitleView.setText(TextUtils.isEmpty(title) ? entity.getEntityType() : title);
        mDescriptionView.setText(entity.getDescription());
        mDescriptionView.setVisibility(TextUtils.isEmpty(entity.getDescription()) ? View.GONE : View.VISIBLE);
    }
}
