/*
 * Shows one quoted reply as a single block of styled text. The text holds a clickable poster name,
 * an optional "reply" label and replied-to name, the message body, and a time description, laid
 * out on one line or two. The two-argument constructor sets centred gravity, link handling, line
 * spacing and a fade-in that replays on each text change. Call setTitleSize and setIsSingleLine
 * before setInfo, because setInfo reads both fields while it builds the text.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.entity.ReplyEntity;
import com.braritro.market.util.DateUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UiUtils;

public class QuoteTextView extends TextView {

    private Context mContext;
    private boolean mIsSingleLine = true;
    /**
     * Holds -1 until setTitleSize is called, and is passed to every getClickableText call as-is.
     */
    private int mFontSizeSp = -1;

    public QuoteTextView(Context context) {
        this(context, null);
    }

    public QuoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        setGravity(Gravity.CENTER_VERTICAL);
        // LinkMovementMethod lets the clickable spans from StringUtils receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        setLineSpacing(0.0F, 1.1F);

        addTextChangedListener(new TextWatcher() {
            // Loaded once per watcher and reused on every text change.
            private AlphaAnimation alphaAnimation = (AlphaAnimation)
                    AnimationUtils.loadAnimation(mContext, R.anim.fade_in);

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every setText, including setText(null), so each new quote fades in.
                startAnimation(alphaAnimation);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Applies none of the gravity, link, spacing or fade-in setup done by the two-argument
     * constructor.
     */
    public QuoteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setTitleSize(int sp) {
        // Stores the UiUtils.getPixels result, not the sp argument itself.
        mFontSizeSp = UiUtils.getPixels(sp);
    }

    public void setIsSingleLine(boolean value) {
        mIsSingleLine = value;
    }

    /**
     * In single-line mode the result reads "alice reply-label bob: hello (time)". Otherwise it
     * reads "alice reply-label bob   time", then a newline and "  hello".
     */
    public void setInfo(ReplyEntity quoteInfo) {
        if (quoteInfo == null) {
            setText(null);
        } else {
            SpannableStringBuilder text = StringUtils.getClickableText(quoteInfo.getString("username"), null, mFontSizeSp);
            // Only a positive rid adds the reply label and the replied-to user's name.
            if (quoteInfo.getInt("rid") > 0) {
                text.append(" " + mContext.getString(R.string.btn_reply) + " ").append(StringUtils.getClickableText(quoteInfo.getString("rusername"), null, mFontSizeSp));
            }
            if (!mIsSingleLine) {
                text.append("   " + DateUtils.getTimeDescription(mContext, quoteInfo.getLong("dateline")));
            }
            text.append(mIsSingleLine ? ": " : "\n  ").append(StringUtils.getClickableText(quoteInfo.getString("messagesource")));
            if (mIsSingleLine) {
                text.append(" (" + DateUtils.getTimeDescription(mContext, quoteInfo.getLong("dateline")) + ")");
            }
            setText(text);
        }
    }
}
