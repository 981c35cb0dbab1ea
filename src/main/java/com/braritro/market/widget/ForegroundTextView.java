/*
 * Declares only the two usual constructors and changes nothing else of AppCompatTextView, so it
 * behaves as a plain text view.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view drawn over an image. */
public class ForegroundTextView extends AppCompatTextView {

    public ForegroundTextView(Context context) {
        super(context);
    }

    public ForegroundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
