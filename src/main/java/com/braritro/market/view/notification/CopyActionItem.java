/*
 * A menu action that keeps the text given at construction. When chosen, it copies that text
 * through ClipboardUtils and shows a confirmation toast, both with the application context.
 */
package com.braritro.market.view.notification;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.util.ClipboardUtils;
import com.braritro.market.view.base.MultiItemDialogFragment;
import com.braritro.market.widget.Toast;

/**
 * An entry of a long-press menu that copies its text to the clipboard.
 */
public class CopyActionItem extends MultiItemDialogFragment.ActionItem {
    private final String mText;

    public CopyActionItem(String title, String text) {
        super(title);
        mText = text;
    }

    @Override
    public void takeAction() {
        ClipboardUtils.copyText(AppHolder.getApplication(), mText);
        Toast.show(AppHolder.getApplication(), R.string.tips_content_text_copy);
    }
}
