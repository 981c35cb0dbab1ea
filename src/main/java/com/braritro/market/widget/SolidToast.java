/*
 * Shows a short message as a coloured bar laid over an activity's content frame, and a main-thread
 * handler takes it out after a delay. The make factories only gather text, duration and gravity;
 * nothing appears until show or showWithMargin. Each show first removes the bar found by its id,
 * so a new bar replaces the one before it. A context that is not an activity falls back to a
 * system toast, which ignores duration, gravity and margin.
 */
package com.braritro.market.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braritro.market.R;
import com.braritro.market.util.UiUtils;

/**
 * A toast drawn inside the activity: a bar in the action bar colour at the top (Gravity.TOP,
 * below a margin) or at the bottom (-1), removed after its duration. Outside an activity it is
 * a plain Toast.
 */
public class SolidToast {

    /**
     * Milliseconds, as handed to postDelayed; the factories that take no duration use it.
     */
    private static final int DEFAULT_DURATION = 1800;

    private final Context mContext;
    private final CharSequence mText;
    private final int mDuration;
    private final int mGravity;

    private SolidToast(Context context, CharSequence text, int duration, int gravity) {
        mContext = context;
        mText = text;
        mDuration = duration;
        // The factories pass -1 to ask for the default; any other value is kept as given and
        // becomes the layout gravity.
        mGravity = gravity == -1 ? Gravity.BOTTOM : gravity;
    }

    public static SolidToast make(Context context, CharSequence text) {
        return new SolidToast(context, text, DEFAULT_DURATION, -1);
    }

    public static SolidToast make(Context context, int resId) {
        return make(context, context.getString(resId));
    }

    public static SolidToast make(Context context, CharSequence text, int gravity) {
        return new SolidToast(context, text, DEFAULT_DURATION, gravity);
    }

    public static SolidToast make(Context context, int resId, int duration, int gravity) {
        return new SolidToast(context, context.getString(resId), duration, gravity);
    }

    public static SolidToast make(Context context, CharSequence text, int duration, int gravity) {
        return new SolidToast(context, text, duration, gravity);
    }

    /** Removes the toast an activity shows now. */
    public static void hideToastView(Activity activity) {
        View view = activity.findViewById(R.id.solid_toast);
        // The bar is only added to the content FrameLayout, so its parent is cast to that; with no
        // bar shown nothing happens.
        if (view != null) ((FrameLayout) view.getParent()).removeView(view);
    }

    public void show() {
        showWithMargin(0);
    }

    public void showWithMargin(int margin) {
        // A system toast has no place in a content frame, so it shows the text for its short
        // length, not for mDuration.
        if (!(mContext instanceof Activity)) {
            Toast.makeText(mContext, mText, Toast.LENGTH_SHORT).show();
            return;
        }
        final Activity activity = (Activity) mContext;
        hideToastView(activity);
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        final TextView view = new TextView(activity);
        // hideToastView and the next show find the bar by this fixed id.
        view.setId(R.id.solid_toast);
        view.setText(mText);
        view.setTextColor(0xFFFFFFFF);
        view.setGravity(Gravity.CENTER);
        int pad = UiUtils.getPixels(12);
        view.setPadding(pad, pad, pad, pad);
        view.setBackgroundColor(UiUtils.getActionBarColor(activity));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, mGravity);
        // The margin moves the bar off the edge it is attached to: at Gravity.TOP it is a top
        // margin, for any other gravity a bottom one; showWithMargin(56) at the bottom lifts the
        // bar 56 px.
        if (mGravity == Gravity.TOP) lp.topMargin = margin;
        else lp.bottomMargin = margin;
        content.addView(view, lp);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The bar may already be gone, removed by a later show or hideToastView, so its parent
            // is checked first; the delayed removal is not cancelled when a bar is replaced.
            if (view.getParent() != null) ((FrameLayout) view.getParent()).removeView(view);
        }, mDuration);
    }
}
