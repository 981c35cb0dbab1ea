package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

/** Stand-in for the TopOn ad SDK's base of a custom network's splash ad (not served by any registry). */
public abstract class CustomSplashAdapter extends ATBaseAdAdapter {

    protected CustomSplashEventListener mImpressionListener;
    /** Why the splash ended (99: it could not be shown). */
    protected int mDismissType;
    protected long mFetchAdTimeout = 5000;

    public abstract void show(Activity activity, ViewGroup container);

    public boolean isAdReady() {
        return false;
    }

    public void setImpressionListener(CustomSplashEventListener listener) {
        mImpressionListener = listener;
    }
}
