package com.braritro.market.util;

import com.braritro.market.AppHolder;
import com.braritro.market.widget.ToastUtils;

/** Shows a failed request's error on the screen in front. */
public class ErrorUtils {
    public static void handle(Throwable error) {
        ToastUtils.showError(AppHolder.getApplication(), error);
    }
}
