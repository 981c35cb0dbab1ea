/*
 * Sets up a DividerItemDecoration fluently. The builder makes the decoration at once and each call
 * writes into it, so build returns that same instance and later calls on the builder still change
 * it. A drawable resource of 0 sets no divider.
 */
package com.braritro.market.widget.decoration;

import android.content.Context;

/** Builds a DividerItemDecoration: a divider per view type and a default one. */
public class DividerDecorationBuilder {

    private final DividerItemDecoration mDecoration;

    private DividerDecorationBuilder(Context context) {
        mDecoration = new DividerItemDecoration(context);
    }

    public static DividerDecorationBuilder with(Context context) {
        return new DividerDecorationBuilder(context);
    }

    public DividerDecorationBuilder addDivider(int viewType, int drawableRes) {
        mDecoration.putDivider(viewType, drawableRes);
        return this;
    }

    public DividerDecorationBuilder setDefaultDivider(int drawableRes) {
        mDecoration.setDefaultDivider(drawableRes);
        return this;
    }

    public DividerItemDecoration build() {
        return mDecoration;
    }
}
