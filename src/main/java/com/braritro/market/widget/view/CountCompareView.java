/*
 * Draws a two-colour horizontal bar: a green part from the left edge, as wide as the stored
 * fraction of the view's width, and a red part filling the rest. setPercent clamps the fraction
 * and redraws.
 */
package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;

/** The bar that compares two counts. */
public class CountCompareView extends View {

    public CountCompareView(Context context) {
        super(context);
    }

    public CountCompareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts at 0.5, so a bar that is never set is split evenly.
     */
    private float percent = 0.5f;
    /**
     * One paint serves both rectangles and only its colour changes, so onDraw allocates nothing.
     */
    private final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

    /** The likes' share of the votes (0 to 1): the bar's left part, the dislikes the rest. */
    public void setPercent(float percent) {
        // Clamped to 0..1: 1.4 draws an all-green bar and -0.2 an all-red one.
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        // The boundary in pixels: a 200 px wide view at 0.25 splits at 50, green over 0 to 50 and
        // red over 50 to 200.
        float split = getWidth() * percent;
        paint.setColor(0xFF4CAF50);
        canvas.drawRect(0, 0, split, getHeight(), paint);
        paint.setColor(0xFFF44336);
        canvas.drawRect(split, 0, getWidth(), getHeight(), paint);
    }
}
