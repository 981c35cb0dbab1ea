package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.util.DisplayUtils;

/**
 * A grid list as large as its square cells: a third of the width each (160dp at most, divider
 * included), numColumns wide and numRows high, as AutoMeasureGridView measures its grid.
 */
public class AutoMeasureRecyclerView extends RecyclerView {

    private static final int DIVIDE_WIDTH = 4;

    private static final int MAX_CHILD_WIDTH = 160;

    private int numRows = 3;

    private int numColumns = 3;

    public AutoMeasureRecyclerView(Context context) {
        super(context);
    }

    public AutoMeasureRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The space between two cells. */
    public int getDividerWidth() {
        return DisplayUtils.dp2px(getContext(), DIVIDE_WIDTH);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        int cell = Math.min(MeasureSpec.getSize(widthSpec) / 3,
                DisplayUtils.dp2px(getContext(), MAX_CHILD_WIDTH) + getDividerWidth());
        super.onMeasure(MeasureSpec.makeMeasureSpec(numColumns * cell, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(numRows * cell, MeasureSpec.EXACTLY));
    }

    public void setNumRows(int numRows) {
        this.numRows = numRows;
        requestLayout();
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        requestLayout();
    }
}
