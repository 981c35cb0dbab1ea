/*
 * Builds the long-press menu of one feed from the fragment's arguments: the feed and the URLs of
 * its links. createArgument and newInstance write those arguments, and buildActionList reads them
 * back. It adds one item per URL, then copy and share, then delete when the current user is the
 * author. A successful delete posts a FeedDeleteEvent, and FeedEventProcessor removes the feed by
 * id from the lists that follow that event.
 */
package com.braritro.market.view.feed;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.braritro.market.R;
import com.braritro.market.event.FeedDeleteEvent;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.ActionManagerCompat;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.util.ClipboardUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.view.base.MultiItemDialogFragment;
import com.braritro.market.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The long-press menu of a feed: its links, copying its text, sharing it and, for the author,
 * deleting it (the lists drop it through a FeedDeleteEvent).
 */
public class FeedItemDialog extends MultiItemDialogFragment {

    private static final String KEY_FEED = "feed";
    private static final String KEY_URLS = "urls";

    /**
     * Only stored and returned here; buildActionList does not read it.
     */
    private FeedAdapter mFeedAdapter;

    /**
     * A null spans array gives an empty URL array, so the menu has no link items. Two spans give
     * two URL strings, in span order.
     */
    public static Bundle createArgument(Feed feed, URLSpan[] spans) {
        String[] urls = new String[spans == null ? 0 : spans.length];
        for (int i = 0; i < urls.length; i++) urls[i] = spans[i].getURL();
        return createArgument(feed, urls);
    }

    public static Bundle createArgument(Feed feed, String[] urls) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_FEED, feed);
        args.putStringArray(KEY_URLS, urls);
        return args;
    }

    public static FeedItemDialog newInstance(Feed feed, URLSpan[] spans) {
        FeedItemDialog dialog = new FeedItemDialog();
        dialog.setArguments(createArgument(feed, spans));
        return dialog;
    }

    public static FeedItemDialog newInstance(Feed feed, String[] urls) {
        FeedItemDialog dialog = new FeedItemDialog();
        dialog.setArguments(createArgument(feed, urls));
        return dialog;
    }

    public void setFeedAdapter(FeedAdapter feedAdapter) {
        mFeedAdapter = feedAdapter;
    }

    public FeedAdapter getFeedAdapter() {
        return mFeedAdapter;
    }

    /**
     * The feed is read from the arguments each time, so it is whatever createArgument stored.
     */
    protected Feed getFeed() {
        return requireArguments().getParcelable(KEY_FEED);
    }

    @Override
    public void buildActionList(ActionListBuilder builder) {
        // requireActivity throws if the dialog is not attached when the list is built.
        final Context context = requireActivity();
        final Feed feed = getFeed();
        String[] urls = requireArguments().getStringArray(KEY_URLS);
        if (urls != null) {
            // Each URL becomes an item labelled with the URL itself, which opens that URL.
            for (final String url : urls) {
                builder.addActionItem(new ActionItem(url, () -> ActionManagerCompat.openUrl(context, url)));
            }
        }
        // The HTML message is turned into plain text, e.g. "<b>hi</b>" becomes "hi". A null
        // message gives "", which copy and share then use.
        final String text = feed.getMessage() == null ? "" : Html.fromHtml(feed.getMessage()).toString();
        builder.addActionItem(new ActionItem(getString(R.string.str_feed_menu_copy), () -> {
            ClipboardUtils.copyText(context, text);
            ToastUtils.show(context, R.string.str_feed_menu_copied);
        }));
        // Share passes the author's name along with the plain text.
        builder.addActionItem(new ActionItem(getString(R.string.str_feed_menu_share),
                () -> ActionManager.shareText(context, feed.getUserName(), text)));
        // Delete is offered only when the feed's uid is non-empty and equals the current user's
        // uid, so a feed without a uid never gets it.
        if (!TextUtils.isEmpty(feed.getUid()) && feed.getUid().equals(DataManager.getInstance().getUid())) {
            // The delete request runs through RxUtils.applyIOSchedulers, and its result passes
            // RxUtils.checkResult before the success branch runs. Errors are shown as a toast.
            builder.addActionItem(new ActionItem(getString(R.string.str_feed_menu_delete), () ->
                    DataManager.getInstance().deleteFeed(feed.getId())
                            .compose(RxUtils.applyIOSchedulers())
                            .map(RxUtils.checkResult())
                            .subscribe(result -> {
                                // Posting the event is what takes the feed off every list that a
                                // FeedEventProcessor keeps for that event.
                                EventBus.getDefault().post(new FeedDeleteEvent(feed.getId()));
                                ToastUtils.show(context, R.string.str_feed_menu_deleted);
                            }, error -> ToastUtils.showError(context, error))));
        }
    }

    /** The author's second edit of a feed: opens the feed's page, where its author edits it. */
    public static class SecondEditActionItem {
        /**
         * Keeps only the activity and the feed id; show opens the feed's detail with a null third
         * argument.
         */
        private final android.app.Activity mActivity;
        private final String mFeedId;

        public SecondEditActionItem(android.app.Activity activity, String feedId) {
            mActivity = activity;
            mFeedId = feedId;
        }

        public void show() {
            ActionManager.startFeedDetailActivity(mActivity, mFeedId, null);
        }
    }
}
