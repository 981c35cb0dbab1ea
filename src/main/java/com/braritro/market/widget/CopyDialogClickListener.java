/*
 * Holds the text and link spans given by setContent and acts on the dialog's item index: item 0
 * copies the text and shows a toast, and item n (n ≥ 1) opens mUrls[n - 1]. setContent should run
 * before the dialog shows.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.style.URLSpan;
import android.widget.Toast;

import com.braritro.market.R;
import com.braritro.market.util.StringUtils;

/**
 * The choice in a content dialog (UiUtils.openContentDialog): the first item copies the text,
 * each other item opens one of its links.
 */
public class CopyDialogClickListener implements DialogInterface.OnClickListener {

    private final Context mContext;
    private CharSequence mText;
    private URLSpan[] mUrls;

    public CopyDialogClickListener(Context context) {
        mContext = context;
    }

    public void setContent(CharSequence text, URLSpan[] urls) {
        mText = text;
        mUrls = urls;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            StringUtils.copyText(mContext, mText);
            Toast.makeText(mContext, R.string.msg_copied, Toast.LENGTH_SHORT).show();
        } else if (mUrls != null && which - 1 < mUrls.length) {
            ClickableURLSpan span = new ClickableURLSpan(mUrls[which - 1].getURL());
            // The URL is wrapped in a ClickableURLSpan, and its default action runs with a new
            // view built from the stored context.
            span.onDefaultAction(new android.view.View(mContext), span.getActionType(span.getURL()));
        }
    }
}
