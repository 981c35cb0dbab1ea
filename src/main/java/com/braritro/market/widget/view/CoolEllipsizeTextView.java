package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dinuscxj.ellipsize.EllipsizeTextView;

/** A text that ends with an ellipsis when it is cut. */
public class CoolEllipsizeTextView extends EllipsizeTextView {

    public CoolEllipsizeTextView(Context context) {
        super(context);
    }

    public CoolEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
