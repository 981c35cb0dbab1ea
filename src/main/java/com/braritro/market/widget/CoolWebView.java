package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view: it tells a listener where its page has scrolled to.
 */
public class CoolWebView extends WebView {

    /** Told the page's scroll position after each scroll, and whether it went up. */
    public interface OnWebViewScrollCallback {
        default void onWebViewScrolled(int dx, int dy, boolean isUp) {
        }
    }

    private OnWebViewScrollCallback mScrollCallback;

    public CoolWebView(Context context) {
        super(context);
    }

    public CoolWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWebViewScrollCallback(OnWebViewScrollCallback callback) {
        mScrollCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollCallback != null) mScrollCallback.onWebViewScrolled(l, t, t < oldt);
    }
}
