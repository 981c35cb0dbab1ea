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

    /** Tells the interceptor of each click on a child of the group (a click that it does not take runs the child's own listener). */
    public static void interceptChildClicks(View group, ChildClickInterceptor interceptor) {
        ViewGroup parent = (ViewGroup) group;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View.OnClickListener own = getOnClickListener(parent.getChildAt(i));
            parent.getChildAt(i).setOnClickListener(v -> {
                if (!interceptor.onChildClick(v) && own != null) own.onClick(v);
            });
        }
    }

    /** The click listener set on a view, or null. */
    private static View.OnClickListener getOnClickListener(View view) {
        try {
            java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(view);
            if (listeners == null) return null;
            java.lang.reflect.Field click = listeners.getClass().getDeclaredField("mOnClickListener");
            click.setAccessible(true);
            return (View.OnClickListener) click.get(listeners);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /** Keeps the list holder that shows the view on it (its tag), for the view's click listeners. */
    public static void setHolder(View view, Object holder) {
        view.setTag(holder);
    }

    public static void bindClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public static void setOnClick(View view, Runnable action) {
        view.setOnClickListener(v -> action.run());
    }

    /** Gives the spacer at the end of a composer's content the height of the page's bottom bar, so nothing hides under it. */
    public static void setupSpacer(android.widget.Space spacer, View page) {
        if (page == null) return;
        View bar = page.findViewById(com.braritro.market.R.id.actionMenuContainer);
        ViewGroup.LayoutParams params = spacer.getLayoutParams();
        if (params != null && bar != null) {
            params.height = Math.max(bar.getHeight(), 0);
            spacer.setLayoutParams(params);
        }
    }

    /** The title's view of a toolbar. */
    public static android.widget.TextView getToolbarTitleView(androidx.appcompat.widget.Toolbar toolbar) {
        return UiUtils.getToolbarTitleView(toolbar);
    }

    public static android.app.Activity findActivity(android.content.Context context) {
        return ContextUtils.findActivity(context);
    }

    /** Puts the view where the old one was in its parent (same index and layout params). */
    public static void replaceView(View old, View replacement) {
        ViewUtil.replaceView(old, replacement);
    }

    /** Adds the view into the group, or beside a view that is no group (after it, in its parent). */
    public static void addView(View anchor, View child) {
        if (anchor instanceof ViewGroup) {
            ((ViewGroup) anchor).addView(child);
        } else {
            ViewGroup parent = (ViewGroup) anchor.getParent();
            parent.addView(child, parent.indexOfChild(anchor) + 1);
        }
    }

    /** Puts the view in the place that the spacer holds for it. */
    public static void attachTo(View spacer, View view) {
        ViewUtil.replaceView(spacer, view);
    }

    /** Adds the view at the end of the parent. */
    public static void addView(android.view.ViewGroup parent, View view) {
        parent.addView(view);
    }

    public static void setOnLongClickListener(View view, View.OnLongClickListener listener) {
        view.setOnLongClickListener(listener);
    }
}
