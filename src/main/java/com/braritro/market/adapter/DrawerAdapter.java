/*
 * Turns a list of menu items into the drawer's rows: each is a TextView with the item's icon,
 * title, optional text colour and background, except items titled "-", which become thin divider
 * views. One divider test drives three things together: the view type of a position, whether it
 * can be clicked, and which branch of getView builds it. The list is kept by reference, so the
 * adapter shows whatever the list holds when the drawer next asks.
 */
package com.braritro.market.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braritro.market.entity.MenuItemEntity;
import com.braritro.market.util.DisplayUtils;

import java.util.List;

/**
 * The rows of the left drawer menu: each item's icon and title; an item titled "-" is a divider
 * that can't be chosen. The row id is the item's id, which the drawer switches on.
 */
public class DrawerAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<MenuItemEntity> mItems;
    private ColorStateList mDefaultTextColors;

    public DrawerAdapter(Context context, List<MenuItemEntity> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public MenuItemEntity getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's own id rather than its position, so the id handed to a click
        // handler stays the same whatever row the item sits in.
        return mItems.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        // Dividers report disabled, so the list ignores taps on them and never passes them to its
        // click listener.
        return !isDivider(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        // Two types, 0 for rows and 1 for dividers, so the list only hands back a recycled view at
        // a position of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isDivider(getItem(position)) ? 1 : 0;
    }

    private static boolean isDivider(MenuItemEntity item) {
        return "-".equals(item.getTitle());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemEntity item = getItem(position);
        if (isDivider(item)) {
            View divider = convertView != null ? convertView : new View(mContext);
            divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(mContext, 1)));
            divider.setBackgroundColor(0x1F000000);
            return divider;
        }
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int padding = DisplayUtils.dp2px(mContext, 16);
        row.setMinHeight(DisplayUtils.dp2px(mContext, 48));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, 0, padding, 0);
        row.setCompoundDrawablePadding(padding);
        row.setText(item.getTitle());
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
        // The default text colours are read once from a fresh TextView. A recycled row that showed
        // a custom colour then gets the default back when its next item has no colour (text colour
        // 0).
        if (mDefaultTextColors == null) mDefaultTextColors = new TextView(mContext).getTextColors();
        if (item.getTextColor() != 0) row.setTextColor(item.getTextColor());
        else row.setTextColor(mDefaultTextColors);
        row.setBackgroundResource(item.getBackgroundResource());
        return row;
    }
}
