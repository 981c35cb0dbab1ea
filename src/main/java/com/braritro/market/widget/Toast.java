package com.braritro.market.widget;

/**
 * The toasts of ToastUtils under the name that the v2 screens use.
 */
public final class Toast extends ToastUtils {
}
