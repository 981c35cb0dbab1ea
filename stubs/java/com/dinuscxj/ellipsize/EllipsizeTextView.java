/*
 * Stand-in for the EllipsizeTextView library (com.dinuscxj:ellipsize), which no registry serves:
 * a text view that cuts its text at maxLines and ends it with its own ellipsis text ("..." by
 * default), written from the app's layouts that use it.
 */
package com.dinuscxj.ellipsize;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EllipsizeTextView extends AppCompatTextView {

    private CharSequence mEllipsizeText = "...";
    private CharSequence mFullText;
    private boolean mCutting;

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text that ends a cut text. */
    public void setEllipsizeText(CharSequence ellipsizeText) {
        mEllipsizeText = ellipsizeText;
        requestLayout();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!mCutting) mFullText = text;
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        int maxLines = getMaxLines();
        if (layout == null || mFullText == null || maxLines <= 0 || layout.getLineCount() <= maxLines) return;
        int end = layout.getLineEnd(maxLines - 1);
        mCutting = true;
        while (end > 0) {
            setText(new SpannableStringBuilder(mFullText, 0, end).append(mEllipsizeText));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (getLayout() == null || getLayout().getLineCount() <= maxLines) break;
            end--;
        }
        mCutting = false;
    }
}
