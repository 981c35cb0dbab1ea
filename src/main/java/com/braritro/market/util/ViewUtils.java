package com.braritro.market.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers for the app's views.
 */
public class ViewUtils {

    /** Told of a click on a child view; true when it handled the click. */
    public interface ChildClickInterceptor {
        boolean onChildClick(View child);
    }

    /** Tells the interceptor of each click on a child of the group (the child's own click still runs). */
    public static void interceptChildClicks(View group, ChildClickInterceptor interceptor) {
        ViewGroup parent = (ViewGroup) group;
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setOnClickListener(interceptor::onChildClick);
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /** The title's view of a toolbar. */
    public static android.widget.TextView getToolbarTitleView(androidx.appcompat.widget.Toolbar toolbar) {
        return UiUtils.getToolbarTitleView(toolbar);
    }

    public static android.app.Activity findActivity(android.content.Context context) {
        return ContextUtils.findActivity(context);
    }
}
