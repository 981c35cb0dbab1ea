/*
 * Sizes a grid of square cells from the width its parent allows. Under an AT_MOST width it
 * computes one cell side, then forces an exact size of numColumns cells across and numRows cells
 * down; any other width mode leaves measuring to GridView.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.braritro.market.util.DisplayUtils;

public class AutoMeasureGridView extends GridView {

    private static final int DIVIDE_WIDTH = 4;

    private static final int MAX_CHILD_WIDTH = 160;

    /**
     * Read only for the height in the AT_MOST case; setNumRows changes it and requests a new
     * layout.
     */
    private int numRows = 3;

    private int numColumns = 3;

    public AutoMeasureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (wMode == MeasureSpec.AT_MOST) {
            // Splits the available width into three cells (numColumns when more) with the gaps of
            // DIVIDE_WIDTH dp between them, capped at MAX_CHILD_WIDTH dp. At density 3 with 1080px:
            // (1080 - 2*12) / 3 = 352px, under the 480px cap.
            int cells = Math.max(numColumns, 3);
            int childWidth = (width - DisplayUtils.dp2px(getContext(), DIVIDE_WIDTH) * (cells - 1)) / cells;
            if (childWidth > DisplayUtils.dp2px(getContext(), MAX_CHILD_WIDTH)) {
                childWidth = DisplayUtils.dp2px(getContext(), MAX_CHILD_WIDTH);
            }
            // With the 352px cell, three columns and two rows give an exact 1056 by 704 px size,
            // so the view ends up narrower than the 1080px offered.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(numColumns * childWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(numRows * childWidth, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setNumRows(int numRows) {
        this.numRows = numRows;
        requestLayout();
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Kept locally as well because onMeasure reads it to compute the exact width and the cell
        // count.
        this.numColumns = numColumns;
        super.setNumColumns(numColumns);
    }

}
