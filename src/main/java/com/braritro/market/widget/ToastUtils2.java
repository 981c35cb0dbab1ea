package com.braritro.market.widget;

/**
 * The toasts of ToastUtils under the name that the newer screens use.
 */
public final class ToastUtils2 extends ToastUtils {

    public static void showToast(android.content.Context context, CharSequence text) {
        show(context, text);
    }
}
