package com.braritro.market.widget.emotion;

/** An emotion that goes into a posted text as its code (realText). */
public abstract class BaseEmotion {
    public abstract String getRealText();
}
