/*
 * Puts short system toasts behind show(Context, CharSequence), which every other method here ends
 * in, so its guards hold for all: a null context or empty text shows nothing. The other names all
 * forward to show or showError.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.text.TextUtils;

import com.braritro.market.R;

/**
 * Short toasts: a text, a string resource, or the message of an error.
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) return;
        // The toast is made with the application context, not with the context that was passed in.
        android.widget.Toast.makeText(context.getApplicationContext(), text, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int textRes) {
        // getString runs only for a non-null context; if the resource's text is empty, the other
        // show drops it.
        if (context != null) show(context, context.getString(textRes));
    }

    /** The text of textRes, in the context of the view. */
    public static void show(android.view.View view, int textRes) {
        show(view.getContext(), textRes);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int textRes) {
        show(context, textRes);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTextRes(Context context, int textRes) {
        show(context, textRes);
    }

    public static void showResource(Context context, int textRes) {
        show(context, textRes);
    }

    /**
     * The error's message, or a general one when it has none.
     */
    public static void showError(Context context, Throwable throwable) {
        if (context == null) return;
        String message = throwable == null ? null : throwable.getMessage();
        // A null throwable counts as one with no message and gets the generic resource text.
        show(context, TextUtils.isEmpty(message) ? context.getString(R.string.toast_error_unknown) : message);
    }

    public static void showError(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showThrowable(Context context, Throwable throwable) {
        showError(context, throwable);
    }

    public static void error(Context context, Throwable throwable) {
        showError(context, throwable);
    }
}
