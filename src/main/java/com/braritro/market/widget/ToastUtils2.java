package com.braritro.market.widget;

/**
 * The toasts of ToastUtils under the name that the newer screens use.
 */
public final class ToastUtils2 extends ToastUtils {
}
