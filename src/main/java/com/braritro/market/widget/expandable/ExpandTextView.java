package com.braritro.market.widget.expandable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text that opens up when tapped. */
public class ExpandTextView extends AppCompatTextView {

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int mCollapsedLines = Integer.MAX_VALUE;
    private boolean mExpanded;

    /** Shows at most lines lines until the text is tapped, then all of it (a tap folds it again). */
    public void setMaxCollapsedLines(int lines) {
        mCollapsedLines = lines;
        setMaxLines(mExpanded ? Integer.MAX_VALUE : lines);
        setOnClickListener(v -> {
            mExpanded = !mExpanded;
            setMaxLines(mExpanded ? Integer.MAX_VALUE : mCollapsedLines);
        });
    }

    /** The line height as a multiple of the text size. */
    public float getLineSpacing() {
        return getLineSpacingMultiplier();
    }

    public void setLineSpacing(float multiplier) {
        setLineSpacing(getLineSpacingExtra(), multiplier);
    }
}
