package com.braritro.market.widget.decoration;

import android.content.Context;

/** A divider under the items of a vertical list by their view type, and one under the last item. */
public class VerticalItemDecoration extends DividerItemDecoration {

    private VerticalItemDecoration(Context context) {
        super(context);
    }

    public static class Builder {
        private final VerticalItemDecoration mDecoration;

        Builder(Context context) {
            mDecoration = new VerticalItemDecoration(context);
        }

        public Builder type(int viewType, int drawableRes) {
            mDecoration.putDivider(viewType, drawableRes);
            return this;
        }

        public Builder last(int drawableRes) {
            mDecoration.setLastDivider(drawableRes);
            return this;
        }

        public VerticalItemDecoration create() {
            return mDecoration;
        }
    }
}
