package com.braritro.market.util;

import android.text.Html;

/**
 * Texts of the API hold their links and mentions as HTML; reconvert gives back the plain text
 * that the user sees.
 */
public class LinkTextUtils {

    public static String reconvert(String text) {
        return text == null ? null : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
