package com.braritro.market.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * The system clipboard: copying a text to it and reading it back.
 */
public class ClipboardUtils {

    public static void copyText(Context context, CharSequence text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void copy(Context context, CharSequence text) {
        copyText(context, text);
    }

    /** The clipboard's text, or null when it holds none. */
    public static CharSequence getText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager.getPrimaryClip();
        return clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(context);
    }

    /** The first link in the text (the clipboard's, for a link dialog), or "" when it has none. */
    public static String extractUrl(Context context, String text) {
        String url = StringUtils.getExtraUrl(context, text);
        return url == null ? "" : url;
    }

    /** The MD5 of the text, as hex (names cached files after their source). */
    /** The keys that tell a download of the url apart: its file name and the url's MD5. */
    public static java.util.List<String> extractDownloadKeys(String url) {
        java.util.List<String> keys = new java.util.ArrayList<>();
        String name = android.net.Uri.parse(url).getLastPathSegment();
        if (name != null) keys.add(name);
        keys.add(md5(url));
        return keys;
    }

    public static String md5(String text) {
        return StringUtils.getMd5(text);
    }

    /** A URL as pasted or stored, without the spaces around it ("" for none). */
    public static String formatUrl(String url) {
        return url == null ? "" : url.trim();
    }

    /** The text, or "" for none. */
    public static String notNull(String text) {
        return text == null ? "" : text;
    }

    public static void copyToClipboard(Context context, CharSequence text) {
        copy(context, text);
    }
}
