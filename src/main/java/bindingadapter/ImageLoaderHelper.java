package bindingadapter;

import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Binding adapter of the layouts' rich text attributes: the API's texts are HTML (links, line
 * breaks, emphasis), shown with working links, in the given link colour when there is one.
 */
public class ImageLoaderHelper {

    /** Shows a markdown note as text with its links (the note's html). */
    public static void setMarkdownText(TextView view, String text) {
        setAutoLinkText(view, text, null, null, null, null, null, null);
    }

    public static void setAutoLinkText(TextView view, String text, Object a2, String linkColor, Object a4, Object a5,
                                       Object a6, Object a7) {
        if (linkColor != null) {
            view.setLinkTextColor(Color.parseColor(linkColor));
        }
        view.setText(text == null ? null : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void bindTextView(TextView view, String text, Object a2, String linkColor, Object a4, Object a5,
                                    Object a6, Object a7) {
        setAutoLinkText(view, text, a2, linkColor, a4, a5, a6, a7);
    }

    public static void bindText(TextView view, String text, Object a2, String linkColor, Object a4, Object a5,
                                Object a6, Object a7) {
        setAutoLinkText(view, text, a2, linkColor, a4, a5, a6, a7);
    }

    public static void bindMessage(TextView view, String text, Object a2, String linkColor, Object a4, Object a5,
                                   Object a6, Object a7) {
        setAutoLinkText(view, text, a2, linkColor, a4, a5, a6, a7);
    }

    public static void loadImageContent(TextView view, String text, Object a2, String linkColor, Object a4,
                                        Object a5, Object a6, Object a7) {
        setAutoLinkText(view, text, a2, linkColor, a4, a5, a6, a7);
    }

    /** Shows the mark of a picture's kind on the view ("GIF" for an animated one), else hides it. */
    public static void loadInto(TextView view, String url, boolean showLong) {
        boolean gif = com.braritro.market.viewholder.v8.image.ImageUrlUtils.INSTANCE.isGifUrl(url);
        view.setText(gif ? "GIF" : "");
        view.setVisibility(gif ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /** Whether pictures are loaded: not on mobile data while the user turned that off. */
    public static boolean isImageLoadEnabled() {
        com.braritro.market.AppSetting setting = com.braritro.market.AppHolder.getAppSetting();
        return !setting.getBooleanPref("auto_disable_image_load") || setting.isWifiAvailable();
    }
}
