package com.braritro.market.util;

import android.view.View;

/**
 * Click helpers of the v2 screens: a listener, or a handler that answers whether it took the click.
 */
public final class ViewClickUtils {

    /** Handles a click; true when it took it. */
    public interface ClickHandler {
        boolean handleClick(View v);
    }

    private ViewClickUtils() {
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        ViewUtils.setOnClickListener(view, listener);
    }

    public static void setClickHandler(View view, ClickHandler handler) {
        view.setOnClickListener(handler::handleClick);
    }

    /** Hands each click on a child of the group to the handler. */
    public static void setChildrenClickHandler(View group, ClickHandler handler) {
        ViewUtils.interceptChildClicks(group, handler::handleClick);
    }
}
