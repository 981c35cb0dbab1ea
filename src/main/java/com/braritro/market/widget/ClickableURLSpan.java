/*
 * Handles taps on links in text. A tap goes to the listener if one is set; otherwise getActionType
 * sorts the URL into one of three action types by its path prefix, and onDefaultAction handles it.
 * Links are drawn without an underline.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.braritro.market.AppViewActivity;
import com.braritro.market.util.HttpUtils;
import com.braritro.market.util.UserUtils;

/**
 * A link in a text: a tap goes to the listener, else to the default action of its kind (a user
 * page, an app page, or the web page).
 */
public class ClickableURLSpan extends URLSpan {

    /**
     * The action types that getActionType returns and onDefaultAction switches on.
     */
    public static final int ACTION_WEB = 0;
    public static final int ACTION_USER = 1;
    public static final int ACTION_APK = 2;

    public interface OnURLClickListener {
        void onURLClick(View view, ClickableURLSpan span);
    }

    private OnURLClickListener mListener;

    public ClickableURLSpan(String url) {
        super(url);
    }

    public void setOnURLClickListener(OnURLClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onURLClick(widget, this);
        } else {
            onDefaultAction(widget, getActionType(getURL()));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Keeps the default link styling from the parent class but turns the underline off.
        ds.setUnderlineText(false);
    }

    /** "/u/<uid>" is a user, "/apk/<package>" an app, anything else a web page. */
    public int getActionType(String url) {
        if (url == null) return ACTION_WEB;
        if (url.startsWith("/u/")) return ACTION_USER;
        if (url.startsWith("/apk/")) return ACTION_APK;
        return ACTION_WEB;
    }

    public void onDefaultAction(View view, int actionType) {
        onDefaultAction(view, actionType, 0);
    }

    public void onDefaultAction(View view, int actionType, int entityId) {
        Context context = view.getContext();
        String url = getURL();
        switch (actionType) {
            case ACTION_USER:
                // Everything after "/u/" is passed on as the user, so "/u/123" shows user "123".
                UserUtils.showUserDetails(context, url.substring("/u/".length()));
                break;
            case ACTION_APK:
                Intent intent = new Intent(context, AppViewActivity.class);
                // The last path segment is taken as the package, so "/apk/com.example.app" gives
                // "com.example.app".
                intent.putExtra("apkPkgName", Uri.parse(url).getLastPathSegment());
                context.startActivity(intent);
                break;
            default:
                // A site-relative path gets a fixed site address put in front of it; a full URL
                // goes out as it is.
                HttpUtils.startExternalIntent(context, url.startsWith("/") ? "http://www.appmarket.example" + url : url);
                break;
        }
    }
}
