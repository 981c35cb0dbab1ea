/*
 * A text popup that is shown below its anchor and hidden by a touch or, when the show duration is
 * above zero, after activateDelay plus that duration. Unlike the tooltip library, it ignores the
 * gravity, the style, the arrow, screen fitting and which close policy is chosen.
 */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the tooltip library target-tooltip 1.x (it.sephiroth.android.library.tooltip), which
 * no registry serves: the members the app calls. A tooltip is a text in a popup beside its anchor,
 * shown after its delay, closed by a touch anywhere or when its time is up.
 */
public final class Tooltip {

    public enum Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    /** When a tooltip closes: on a touch anywhere (consumed or not). */
    public static final class ClosePolicy {
        public static final ClosePolicy TOUCH_ANYWHERE_CONSUME = new ClosePolicy();
        public static final ClosePolicy TOUCH_ANYWHERE_NO_CONSUME = new ClosePolicy();
    }

    public interface TooltipView {
        void show();

        void hide();

        boolean isShown();
    }

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new PopupTooltip(context, builder);
    }

    public static final class Builder {
        View anchor;
        Gravity gravity = Gravity.BOTTOM;
        long showDuration;
        long activateDelay;
        CharSequence text;
        int maxWidth;

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        /**
         * Only the duration is kept and the policy is dropped, so both policies act alike here; in
         * the library the NO_CONSUME policy passes the closing touch on.
         */
        public Builder closePolicy(ClosePolicy policy, long duration) {
            this.showDuration = duration;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder withStyleId(int styleId) {
            return this;
        }

        public Builder fitToScreen(boolean fit) {
            return this;
        }

        public Builder activateDelay(long delay) {
            this.activateDelay = delay;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private static final class PopupTooltip implements TooltipView {
        private final Builder builder;
        private final PopupWindow popup;
        private final Handler handler = new Handler(Looper.getMainLooper());

        PopupTooltip(Context context, Builder builder) {
            this.builder = builder;
            TextView textView = new TextView(context);
            textView.setText(builder.text);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(0xCC000000);
            if (builder.maxWidth > 0) textView.setMaxWidth(builder.maxWidth);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            popup = new PopupWindow(textView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setFocusable(false);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setTouchInterceptor((v, event) -> {
                hide();
                return true;
            });
        }

        @Override
        public void show() {
            if (builder.anchor == null || builder.anchor.getWindowToken() == null) return;
            popup.showAsDropDown(builder.anchor);
            if (builder.showDuration > 0) handler.postDelayed(this::hide, builder.activateDelay + builder.showDuration);
        }

        @Override
        public void hide() {
            handler.removeCallbacksAndMessages(null);
            if (popup.isShowing()) popup.dismiss();
        }

        @Override
        public boolean isShown() {
            return popup.isShowing();
        }
    }
}
