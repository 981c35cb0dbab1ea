/*
 * Builds a row of square dot views, one per page, and colours them to mark the current page. Size
 * and margins must be set before setTotalIndicatorCount, which rebuilds the dots from them. The
 * colours and selected index live in fields, so each rebuild or colour change repaints the dots
 * through setSelectedIndex. A tap on a dot reports its index to the click listener.
 */
package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/** The page dots of a picture pager. */
public class IndicatorView extends LinearLayout {

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int selected;
    private int indicatorSize;
    private IndicatorMargin margin;
    private int selectedColor = 0xFFFFFFFF;
    private int unselectedColor = 0x66FFFFFF;
    private OnIndicatorClickListener clickListener;

    /** The margins around each dot. */
    public static class IndicatorMargin {
        public final int left, top, right, bottom;

        public IndicatorMargin(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /** Told the index of the dot tapped. */
    public interface OnIndicatorClickListener {
        void onClick(int index);
    }

    public void setIndicatorSize(int size) {
        indicatorSize = size;
    }

    public void setIndicatorMarginSize(IndicatorMargin margin) {
        this.margin = margin;
    }

    public IndicatorMargin getIndicatorMarginSize() {
        return margin;
    }

    public void setSelectedDrawableColor(int color) {
        selectedColor = color;
        setSelectedIndex(selected);
    }

    public void setUnSelectedDrawableColor(int color) {
        unselectedColor = color;
        setSelectedIndex(selected);
    }

    public void setChildIndicatorClickListener(OnIndicatorClickListener listener) {
        clickListener = listener;
    }

    /** Makes a dot for each page. */
    public void setTotalIndicatorCount(int count) {
        removeAllViews();
        // A size of 0 or less falls back to 6 dp; at density 2 that is 12 px, truncated to an int.
        int size = indicatorSize > 0 ? indicatorSize : (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            android.view.View dot = new android.view.View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            if (margin != null) {
                params.setMargins(margin.left, margin.top, margin.right, margin.bottom);
            } else {
                // Without set margins, half a dot on each side, so 12 px dots end up 12 px apart.
                params.setMargins(size / 2, 0, size / 2, 0);
            }
            // Copied into a final local so each click lambda keeps its own index.
            final int index = i;
            // The listener is read at tap time, so one set after the dots are built still hears
            // taps.
            dot.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onClick(index);
            });
            addView(dot, params);
        }
        // Repaints the new dots with the remembered index; an index outside the new count leaves
        // every dot faint.
        setSelectedIndex(selected);
    }

    /** The dot of the page shown is solid, the others faint. */
    public void setSelectedIndex(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == index ? selectedColor : unselectedColor);
        }
    }

    public int getSelectedIndex() {
        return selected;
    }
}
