/*
 * A plain View with no drawing of its own; what it shows comes only from its layout attributes,
 * such as its background.
 */
package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;

/** A divider line. */
public class DividerLineView extends View {

    public DividerLineView(Context context) {
        super(context);
    }

    public DividerLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
