/*
 * An AppCompatImageView with only the two standard constructors; scaling and drawing are left
 * entirely to the superclass and its scaleType.
 */
package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view of the picture grids. */
public class ScalingImageView extends AppCompatImageView {

    public ScalingImageView(Context context) {
        super(context);
    }

    public ScalingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
