package com.braritro.market.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Colours, drawables and theme attributes read through a context.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The colour of a colour resource, or of a theme attribute (R.attr...) in the context's theme. */
    public static int getColor(Context context, int colorRes) {
        if ("attr".equals(context.getResources().getResourceTypeName(colorRes))) {
            android.util.TypedValue value = new android.util.TypedValue();
            context.getTheme().resolveAttribute(colorRes, value, true);
            return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
        }
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getColorInt(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * The resolved value of a theme attribute: a colour, a dimension's raw data or a reference.
     */
    public static int resolveData(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /** The colour that the theme gives the attribute. */
    public static int resolveThemeColor(Context context, int attr) {
        return resolveData(context, attr);
    }

    public static int resolveAttr(Context context, int attr) {
        return resolveAttrResId(context, attr);
    }

    public static int resolveAttrResId(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }

    /**
     * The colour of a theme attribute, also when the attribute points at a colour resource or a
     * colour state list.
     */
    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    public static int getThemeColor(Context context, int attr) {
        return getAttrColor(context, attr);
    }

    public static int resolveColorAttr(Context context, int attr) {
        return getAttrColor(context, attr);
    }
}
