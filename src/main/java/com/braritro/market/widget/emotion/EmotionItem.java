package com.braritro.market.widget.emotion;

/**
 * One emotion of the panel: its key (the name in its code), the text that the panel shows and
 * an editor takes (the emoji), the code that stands for it in a posted text ("[key]"), and a
 * picture resource when it is drawn from one (0 for a text emotion).
 */
public class EmotionItem extends BaseEmotion {
    private final String key;
    private final String text;
    private final String realText;
    private final long resId;

    public EmotionItem(String key, String text, String realText, long resId) {
        this.key = key;
        this.text = text;
        this.realText = realText;
        this.resId = resId;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public String getRealText() {
        return realText;
    }

    public long getResId() {
        return resId;
    }

    public boolean isResource() {
        return resId != 0;
    }
}
