package com.braritro.market.binding;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.braritro.market.model.FeedReply;
import com.braritro.market.util.DateUtils;

import bindingadapter.ThemeColorBinder;

/**
 * Binding adapters of the older layouts' texts: HTML texts with working links (in a theme colour
 * or a named colour, cut to a length), a reply's "name: message" line, a feed's time and the GIF
 * marker of a picture.
 */
public class TextViewBindingAdapters {

    public static void setTextViewLinkable(TextView view, String text, Integer maxLength, String linkColor,
            Boolean a4, Html.ImageGetter imageGetter) {
        setTextViewLinkable(view, text, maxLength, linkColor, a4, imageGetter, null);
    }

    public static void setTextViewLinkable(TextView view, String text, Integer maxLength, String linkColor,
            Boolean a4, Html.ImageGetter imageGetter, String a6) {
        if (linkColor != null) {
            ColorStateList color = color(view, linkColor);
            if (color != null) view.setLinkTextColor(color);
        }
        CharSequence html = text == null ? null : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        if (html != null && maxLength != null && html.length() > maxLength) {
            html = new SpannableStringBuilder(html, 0, maxLength).append("…");
        }
        view.setText(html);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setReplyText(TextView view, FeedReply reply) {
        setReplyText(view, reply, null);
    }

    /** The reply as "name: message", the message cut to maxLength when one is given. */
    public static void setReplyText(TextView view, FeedReply reply, Integer maxLength) {
        if (reply == null) {
            view.setText(null);
            return;
        }
        String message = reply.getMessage() == null ? "" : reply.getMessage();
        String name = String.valueOf(reply.getUserName());
        // The message is HTML: it is cut after parsing, past the "name: " part.
        setTextViewLinkable(view, TextUtils.htmlEncode(name) + ": " + message,
                maxLength == null ? null : name.length() + 2 + maxLength, null, null, null, null);
    }

    /** The replying user's name, "name ▸ replied-to name" when the reply answers someone. */
    public static void setFeedReplyUserText(TextView view, FeedReply reply, Object a2) {
        if (reply == null) {
            view.setText(null);
        } else if (TextUtils.isEmpty(reply.getRusername())) {
            view.setText(reply.getUserName());
        } else {
            view.setText(reply.getUserName() + " ▸ " + reply.getRusername());
        }
    }

    public static void setTime(TextView view, Long timestamp) {
        view.setText(timestamp == null ? null : DateUtils.getTimeDescription(view.getContext(), timestamp));
    }

    public static void setGifIndicatorVisibility(View view, String gifUrl) {
        view.setVisibility(TextUtils.isEmpty(gifUrl) ? View.GONE : View.VISIBLE);
    }

    /** A theme colour by its attribute name, else a colour by its name ("white"). */
    private static ColorStateList color(View view, String name) {
        ColorStateList color = ThemeColorBinder.themeColor(view, name);
        if (color != null) return color;
        try {
            return ColorStateList.valueOf(Color.parseColor(name));
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }
}
