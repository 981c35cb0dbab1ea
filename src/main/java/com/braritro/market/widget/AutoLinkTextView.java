/*
 * An AppCompatTextView subclass whose two constructors only pass their arguments to the parent
 * class; it adds no behaviour of its own.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view whose links are clickable. */
public class AutoLinkTextView extends AppCompatTextView {

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
