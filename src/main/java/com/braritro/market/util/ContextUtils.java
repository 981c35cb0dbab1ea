package com.braritro.market.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Finds the activity behind a context, and the bars and keyboard of the screen.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    /**
     * Unwraps context wrappers until an activity; null when the context has none.
     */
    /** A list position that no longer stands for an item. */
    public static boolean isInvalidPosition(int position) {
        return UiUtils.isInvalidPosition(position);
    }

    /** The frame that holds the activity's content, where overlays are added. */
    public static android.widget.FrameLayout contentFrame(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity scanForActivity(Context context) {
        return findActivity(context);
    }

    public static AppCompatActivity getActivity(Context context) {
        Activity activity = findActivity(context);
        return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }

    public static AppCompatActivity getActivityNullable(Context context) {
        return getActivity(context);
    }

    public static AppCompatActivity getAppCompatActivity(Context context) {
        return getActivity(context);
    }

    public static AppCompatActivity toAppCompatActivity(Context context) {
        return getActivity(context);
    }

    public static FragmentActivity getFragmentActivity(Context context) {
        Activity activity = findActivity(context);
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    public static LifecycleOwner getLifecycleOwner(Context context) {
        Activity activity = findActivity(context);
        return activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null;
    }

    public static ViewModelStoreOwner getViewModelStoreOwner(Context context) {
        Activity activity = findActivity(context);
        return activity instanceof ViewModelStoreOwner ? (ViewModelStoreOwner) activity : null;
    }

    private static int dimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Whether a holder's adapter position names a row (it is not NO_POSITION). */
    public static boolean isValidPosition(int position) {
        return position >= 0;
    }

    public static int getStatusBarHeight(Context context) {
        return dimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimension(context, "navigation_bar_height");
    }

    public static int getToolbarHeight(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return height;
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    /** A picture of the view as it is drawn, scaled down by the factor (16: a sixteenth of its size). */
    public static android.graphics.Bitmap getViewBitmap(View view, int scale) {
        int width = Math.max(1, view.getWidth() / scale), height = Math.max(1, view.getHeight() / scale);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.scale(1f / scale, 1f / scale);
        view.draw(canvas);
        return bitmap;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The content frame (android.R.id.content) of the activity, where overlays are added. */
    public static android.widget.FrameLayout getContentFrameLayout(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
    /**
     * Tints a drawable with the color in the given states (a state of 0 matches any state); a null
     * drawable is left alone.
     */
    public static void applyColorStateList(android.graphics.drawable.Drawable drawable, int[] states, int color) {
        if (drawable == null) return;
        int[][] stateSets = new int[states.length][];
        int[] colors = new int[states.length];
        for (int i = 0; i < states.length; i++) {
            stateSets[i] = states[i] == 0 ? new int[0] : new int[]{states[i]};
            colors[i] = color;
        }
        androidx.core.graphics.drawable.DrawableCompat.setTintList(drawable.mutate(),
                new android.content.res.ColorStateList(stateSets, colors));
    }

    /** Whether the list shows its first item from its top (or has none). */
    public static boolean isScrolledToTop(androidx.recyclerview.widget.RecyclerView recyclerView) {
        return !recyclerView.canScrollVertically(-1);
    }
}
