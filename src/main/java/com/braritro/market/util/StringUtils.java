package com.braritro.market.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Base64;

import com.braritro.market.widget.ClickableURLSpan;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Text helpers: blank checks, MD5 and Base64, HTML text with clickable links, the clipboard and
 * sharing.
 */
public class StringUtils {

    /** Links inside the app use this scheme, e.g. market-app://userDetails?id=1. */
    public static final String INTERNAL_SCHEME = "market-app";

    /** The in-app address of a user's page. */
    /** Cuts the first span, tag and contents, out of the text: "a<span x>b</span>c" becomes "ac". */
    public static String cutFirstSpan(String text) {
        int spanStart = text.indexOf("<span");
        int spanEnd = spanStart < 0 ? -1 : text.indexOf("</span>", spanStart);
        return spanEnd < 0 ? text : text.substring(0, spanStart) + text.substring(spanEnd + "</span>".length());
    }

    public static String toUserUrl(String uid) {
        return "/u/" + uid;
    }

    /** A title with its count: "动态 12". */
    public static String titleWithNum(String title, int count) {
        return title + " " + count;
    }

    /**
     * The in-app URL that shares a user's page: the device page (isMyDevice) or the user page of
     * uid, in the system's share sheet (ShareAction).
     */
    public static String buildShareContent(String uid, boolean isMyDevice) {
        String page = "https://m.app-market.example/" + (isMyDevice ? "myDevice/" : "u/") + uid;
        return INTERNAL_SCHEME + "://share?text=" + Uri.encode(page);
    }

    /** Whether the text holds a web address. */
    public static boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && android.util.Patterns.WEB_URL.matcher(text).find();
    }

    /** The first web address in the text (with http:// when it has no scheme), or null. */
    public static String getRepairUrl(String text) {
        if (TextUtils.isEmpty(text)) return null;
        java.util.regex.Matcher matcher = android.util.Patterns.WEB_URL.matcher(text);
        if (!matcher.find()) return null;
        String url = matcher.group();
        return url.contains("://") ? url : "http://" + url;
    }

    /** The web address that a shared text carries. */
    public static String getExtraUrl(Context context, String text) {
        return getRepairUrl(text);
    }

    /** The text of the clipboard, or "" when it holds none. */
    public static CharSequence getLastClipBoardText(Context context) {
        CharSequence text = pasteText(context);
        return text == null ? "" : text;
    }

    /** The web address in the clipboard's text, or null. */
    public static String getLastClipBoardUrlText(Context context) {
        return getRepairUrl(getLastClipBoardText(context).toString());
    }

    /** Whether the text was shared from this app itself, so that it is posted as text. */
    public static boolean isViaSign(String text, String packageName) {
        return packageName != null && packageName.equals(com.braritro.market.AppHolder.getApplication().getPackageName());
    }

    /** The html of a message with its web links written out as their addresses; @user and #topic# links keep their text. */
    public static String getAllLinkAndText(String html) {
        if (html == null) return null;
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("<a [^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>").matcher(html);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            String text = matcher.group(2);
            boolean mention = text.startsWith("@") || text.startsWith("#");
            matcher.appendReplacement(buffer, java.util.regex.Matcher.quoteReplacement(mention ? text : matcher.group(1)));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String getMd5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static String toMd5(String s) {
        return getMd5(s);
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    public static String getBase64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static boolean isInternalUri(Uri uri) {
        return uri != null && INTERNAL_SCHEME.equals(uri.getScheme());
    }

    public static String getLineToBrText(String text) {
        return text == null ? "" : text.replace("\n", "<br/>");
    }

    public static CharSequence getClickableText(String html) {
        return getClickableText(html, (ClickableURLSpan.OnURLClickListener) null, 0);
    }

    public static CharSequence getClickableText(String html, int linkColor) {
        return getClickableText(html, (ClickableURLSpan.OnURLClickListener) null, linkColor);
    }

    public static CharSequence getClickableText(CharSequence html, ClickableURLSpan.OnURLClickListener listener) {
        return getClickableText(html, listener, 0);
    }

    public static CharSequence getEmoClickableText(String html, ClickableURLSpan.OnURLClickListener listener) {
        return getClickableText(html, listener, 0);
    }

    /** HTML to styled text whose links are ClickableURLSpans (in linkColor when not 0). */
    private static CharSequence getClickableText(CharSequence html, ClickableURLSpan.OnURLClickListener listener, int linkColor) {
        if (html == null) return "";
        Spanned spanned = html instanceof Spanned ? (Spanned) html : Html.fromHtml(html.toString(), Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.removeSpan(span);
            ClickableURLSpan clickable = new ClickableURLSpan(span.getURL());
            clickable.setOnURLClickListener(listener);
            builder.setSpan(clickable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (linkColor != 0) builder.setSpan(new ForegroundColorSpan(linkColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** The query of a url (or of "#fragment" answers) as a bundle. */
    public static Bundle parseUrl(String url) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(url)) return bundle;
        String query = url.contains("#") ? url.substring(url.indexOf('#') + 1) : Uri.parse(url).getQuery();
        if (query == null) return bundle;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) bundle.putString(Uri.decode(pair.substring(0, i)), Uri.decode(pair.substring(i + 1)));
        }
        return bundle;
    }

    public static void copyText(Context context, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static CharSequence pasteText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        return clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(context);
    }

    public static void share(Context context, String dialogTitle, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, dialogTitle));
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** The report address of an album (type and id; UserActionHelper.report sends it). */
    public static String getAlbumReportUrl(String id) {
        return "/feedback/report?type=album&id=" + id;
    }

    public static String buildReplyReportUrl(String id) {
        return "/feedback/report?type=feed_reply&id=" + id;
    }

    /** A size in bytes as people read it: "980 B", "1.5 KB", "12.3 MB", "1.1 GB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.US, "%.1f %s", size, units[unit]);
    }

    /** Whether the url downloads an app's package: a ".apk" file or the market's apk download. */
    public static boolean isUpgradeUrl(String url) {
        if (url == null || !isUrl(url)) return false;
        String path = android.net.Uri.parse(url).getPath();
        return path != null && (path.endsWith(".apk") || path.endsWith("/apk/download"));
    }

    /**
     * A name as a link, in bold: to the page url names, else to the user of that name ("/u/<name>");
     * in textSizePx when above 0.
     */
    public static SpannableStringBuilder getClickableText(String text, String url, int textSizePx) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        int end = builder.length();
        builder.setSpan(new ClickableURLSpan(url != null ? url : "/u/" + text), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (textSizePx > 0) builder.setSpan(new android.text.style.AbsoluteSizeSpan(textSizePx), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /** Whether the text holds an emoji or a character other than letters, digits, spaces, "_", "-" and ".". */
    public static boolean containsEmojiOrIllegalCharacter(String text) {
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            if (!Character.isLetterOrDigit(c) && !Character.isSpaceChar(c) && "_-.".indexOf(c) < 0) return true;
            i += Character.charCount(c);
        }
        return false;
    }

    /** The privacy policy's page on the market's site. */
    public static String privacyPolicyUrl() {
        return "https://m.appmarket.example/mp/user/privacy";
    }
}
