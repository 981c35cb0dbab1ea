/*
 * The long-press menu of a reply, built as a list of actions. newInstance packs the reply and the
 * URLs of its links into the fragment's arguments. buildActionList reads them back and adds one
 * item per URL, then a copy item, then a delete item when the current user wrote the reply. A
 * successful delete posts a FeedReplyDeleteEvent so the lists can drop the reply.
 */
package com.braritro.market.view.feed;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.braritro.market.R;
import com.braritro.market.event.FeedReplyDeleteEvent;
import com.braritro.market.manager.ActionManagerCompat;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.FeedReply;
import com.braritro.market.util.ClipboardUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.view.base.MultiItemDialogFragment;
import com.braritro.market.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The long-press menu of a reply: its links, copying its text and, for its author, deleting it
 * (the lists drop it through a FeedReplyDeleteEvent).
 */
public class FeedReplyItemDialog extends MultiItemDialogFragment {

    private static final String KEY_REPLY = "reply";
    private static final String KEY_URLS = "urls";

    /**
     * Keeps only each span's URL string, so the arguments hold plain strings; null spans give an
     * empty array and therefore no link items.
     */
    public static FeedReplyItemDialog newInstance(FeedReply reply, URLSpan[] spans) {
        String[] urls = new String[spans == null ? 0 : spans.length];
        for (int i = 0; i < urls.length; i++) urls[i] = spans[i].getURL();
        return newInstance(reply, urls);
    }

    public static FeedReplyItemDialog newInstance(FeedReply reply, String[] urls) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_REPLY, reply);
        args.putStringArray(KEY_URLS, urls);
        FeedReplyItemDialog dialog = new FeedReplyItemDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void buildActionList(ActionListBuilder builder) {
        // The activity is captured once here and reused by every action's callback, including the
        // delete result, which arrives after the dialog is gone.
        final Context context = requireActivity();
        final FeedReply reply = requireArguments().getParcelable(KEY_REPLY);
        String[] urls = requireArguments().getStringArray(KEY_URLS);
        if (urls != null) {
            for (final String url : urls) {
                builder.addActionItem(new ActionItem(url, () -> ActionManagerCompat.openUrl(context, url)));
            }
        }
        // Html.fromHtml turns the stored markup into the text the user sees, so the clipboard gets
        // text without tags; a null message copies an empty string.
        final String text = reply.getMessage() == null ? "" : Html.fromHtml(reply.getMessage()).toString();
        builder.addActionItem(new ActionItem(getString(R.string.str_feed_menu_copy), () -> {
            ClipboardUtils.copyText(context, text);
            ToastUtils.show(context, R.string.str_feed_menu_copied);
        }));
        // The delete item is offered only when the reply has a uid and it equals the signed-in
        // user's uid; an empty uid never matches, even when the current uid is also empty.
        if (!TextUtils.isEmpty(reply.getUid()) && reply.getUid().equals(DataManager.getInstance().getUid())) {
            builder.addActionItem(new ActionItem(getString(R.string.str_feed_menu_delete), () ->
                    DataManager.getInstance().deleteReply(reply.getId())
                            .compose(RxUtils.applyIOSchedulers())
                            .map(RxUtils.checkResult())
                            .subscribe(result -> EventBus.getDefault().post(new FeedReplyDeleteEvent(reply)),
                                    error -> ToastUtils.showError(context, error))));
        }
    }
}
