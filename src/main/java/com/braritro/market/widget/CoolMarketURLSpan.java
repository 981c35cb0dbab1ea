package com.braritro.market.widget;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.braritro.market.manager.ActionManagerCompat;

/**
 * A link of a text drawn in the given colour, with or without an underline; a tap opens it in the
 * app (in-app pages by their URLs, others in the browser).
 */
public class CoolMarketURLSpan extends URLSpan {
    private final int mColor;
    private final boolean mUnderline;

    public CoolMarketURLSpan(String url, int color, boolean underline) {
        super(url);
        mColor = color;
        mUnderline = underline;
    }

    @Override
    public void onClick(View widget) {
        ActionManagerCompat.openUrl(widget.getContext(), getURL());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(mUnderline);
    }
}
