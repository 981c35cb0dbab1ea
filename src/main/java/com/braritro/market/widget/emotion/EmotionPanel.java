package com.braritro.market.widget.emotion;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

/** The panel of emotions under an editor. */
public class EmotionPanel extends FrameLayout {

    public EmotionPanel(Context context) {
        super(context);
    }

    public EmotionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
