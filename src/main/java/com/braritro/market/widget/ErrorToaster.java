package com.braritro.market.widget;

import android.content.Context;

/**
 * The toasts of ToastUtils under the name that the album screens use; an error shows its message.
 */
public final class ErrorToaster extends ToastUtils {

    public static void show(Context context, Throwable error) {
        showError(context, error);
    }
}
