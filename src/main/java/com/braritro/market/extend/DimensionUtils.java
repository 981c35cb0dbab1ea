/*
 * Converts dp and sp sizes to pixels, and pixels back to dp, using the density in the display
 * metrics. Every dp overload ends in dpToPxFloat(context, dp), and the int-returning ones round
 * its float with Math.round. Overloads that take no context pass null to metrics, so they use the
 * system resources.
 */
package com.braritro.market.extend;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp and sp to pixels (and back) with the display's density; a given context's resources are
 * used when there is one.
 */
public final class DimensionUtils {

    /**
     * Only static members, so no instance is ever made.
     */
    private DimensionUtils() {
    }

    /**
     * A null context falls back to Resources.getSystem(); every overload without a context passes
     * null here.
     */
    static DisplayMetrics metrics(Context context) {
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    public static float dpToPxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    public static float dpToPxFloat(float dp) {
        return dpToPxFloat(null, dp);
    }

    /**
     * Rounds to the nearest pixel: 1.5 dp at density 2.625 is 3.9375 px, which becomes 4.
     */
    public static int dp(Context context, float dp) {
        return Math.round(dpToPxFloat(context, dp));
    }

    public static int dp(float dp) {
        return dp(null, dp);
    }

    public static int dp(int dp) {
        return dp(null, (float) dp);
    }

    public static int dpToPx(float dp) {
        return dp(dp);
    }

    public static int dpToPx(int dp) {
        return dp((float) dp);
    }

    public static int dpToPxInt(float dp) {
        return dp(dp);
    }

    public static int dp2px(float dp) {
        return dp(dp);
    }

    public static int dp2px(Context context, float dp) {
        return dp(context, dp);
    }

    public static int toPx(float dp) {
        return dp(dp);
    }

    public static float dpFloat(float dp) {
        return dpToPxFloat(dp);
    }

    /**
     * Always reads the system metrics, never a context's, so any font scaling comes from there.
     */
    public static int sp(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(null)));
    }

    /**
     * Divides by density: 300 px at density 3.0 gives 100 dp.
     */
    public static float toDp(float px) {
        return px / metrics(null).density;
    }

    // int overloads: Kotlin passes an Int literal only to an int parameter.
    public static int dpToPxInt(int dp) {
        return dp(dp);
    }

    public static float dpToPxFloat(int dp) {
        return dpToPxFloat((float) dp);
    }

    public static int dp2px(int dp) {
        return dp(dp);
    }

    public static int toPx(int dp) {
        return dp(dp);
    }

    public static int sp(int sp) {
        return sp((float) sp);
    }

    /** dp as pixels (a size given in dp). */
    public static float toDp(int dp) {
        return dpToPxFloat(dp);
    }
}
