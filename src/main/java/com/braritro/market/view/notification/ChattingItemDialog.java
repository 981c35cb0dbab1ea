/*
 * Builds the long-press menu for one chat message: a copy action for the whole text, passed
 * through LinkTextUtils.reconvert, and one copy action per link span whose URL starts with http.
 * Message and spans must be set before the action list is built; either may stay null, which drops
 * its actions.
 */
package com.braritro.market.view.notification;

import android.text.style.URLSpan;

import com.braritro.market.R;
import com.braritro.market.model.Message;
import com.braritro.market.util.LinkTextUtils;
import com.braritro.market.view.base.MultiItemDialogFragment;

public class ChattingItemDialog extends MultiItemDialogFragment {
    private Message message;
    private URLSpan[] spans;

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setSpans(URLSpan[] spans) {
        this.spans = spans;
    }

    public void setUrls(URLSpan[] spans) {
        setSpans(spans);
    }

    @Override
    public void buildActionList(ActionListBuilder builder) {
        String text, title;
        if (message != null) {
            text = message.getMessage();
            title = getString(R.string.str_dialog_copy_content);
            builder.addActionItem(new CopyActionItem(title, LinkTextUtils.reconvert(text)));
        }
        if (spans != null) {
            for (int i = 0; i < spans.length; i++) {
                text = spans[i].getURL();
                // Example: spans for a web address and a mailto: address add one extra item, for
                // the web address only.
                if (text.startsWith("http")) {
                    title = getString(R.string.str_dialog_copy_something, text);
                    builder.addActionItem(new CopyActionItem(title, text));
                }
            }
        }
    }
}
