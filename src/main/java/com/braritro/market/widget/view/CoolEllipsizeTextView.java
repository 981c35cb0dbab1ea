package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text that ends with an ellipsis when it is cut. */
public class CoolEllipsizeTextView extends AppCompatTextView {

    public CoolEllipsizeTextView(Context context) {
        super(context);
    }

    public CoolEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
