package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

/** The frame of an editor and its keyboard panel. */
public class KeyBoardLayout extends FrameLayout {

    public KeyBoardLayout(Context context) {
        super(context);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
