/*
 * An AppCompatTextView with only the two standard constructors, so its look and text come entirely
 * from layout attributes and its callers.
 */
package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The text of a follow button. */
public class FollowStyleTextView extends AppCompatTextView {

    public FollowStyleTextView(Context context) {
        super(context);
    }

    public FollowStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
