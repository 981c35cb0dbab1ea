package com.braritro.market.design;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/** The card that the lists show their items on. */
public class CoolapkCardView extends CardView {

    public CoolapkCardView(Context context) {
        super(context);
    }

    public CoolapkCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The card's colour when nothing else is set on it. */
    public void setDefaultBackgroundColor(int color) {
        setCardBackgroundColor(color);
    }

    /** 0: a flat row without corners or shadow; else a card with round corners. */
    public void setCardStyle(int style) {
        float density = getResources().getDisplayMetrics().density;
        setRadius(style == 0 ? 0 : 8 * density);
        setCardElevation(style == 0 ? 0 : density);
    }
}
