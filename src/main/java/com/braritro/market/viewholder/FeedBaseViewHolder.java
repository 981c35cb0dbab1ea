/*
 * Base view holder for a feed card with a like line, a reply preview and a slot for content.
 * Subclasses create the content binding and fill it, and they name the text view used for URL
 * lookup. bindToContent does the shared work only when the model changes, then always calls
 * onBindToContentView. Clicks open the feed detail or expand the like line. Long presses open item
 * dialogs. onFeedReply refreshes the reply preview after a new reply.
 */
package com.braritro.market.viewholder;

import android.text.style.URLSpan;

import androidx.fragment.app.FragmentManager;
import android.content.Context;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import android.graphics.Paint;
import androidx.annotation.NonNull;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.binding.TextViewBindingAdapters;
import com.braritro.market.databinding.ItemFeedBaseBinding;
import com.braritro.market.databinding.ItemFeedReplyTextBinding;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.util.CircleTransform;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.FeedUtils;
import com.braritro.market.util.ContextUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.ViewUtil;
import com.braritro.market.view.feed.FeedItemDialog;
import com.braritro.market.view.feed.FeedReplyItemDialog;
import com.braritro.market.widget.LinerAdapterLayout;

import java.util.List;

/**
 * Content is the subclass's binding type. It is created once per holder and added into
 * feedContentView.
 */
public abstract class FeedBaseViewHolder<Content extends ViewDataBinding>
        extends GenericBindHolder<ItemFeedBaseBinding, Feed>{

    public static final int FLAG_CANCEL_HEAD_TITLE = 0x1;
    /**
     * Number of latest replies shown in a freshly bound card.
     */
    private static final int MAX_SHOW_REPLY_COUNT = 5;
    public static final int LAYOUT_ID = R.layout.item_feed_base;
    /**
     * Whether the like line is expanded to several lines. Each bind resets it to false.
     */
    private boolean showExpandView;
    private Feed mFeed;
    private Content mContentBinding;
    private int mFlags;

    public FeedBaseViewHolder(View root, DataBindingComponent component,
                              ItemActionHandler handler, int flags) {
        super(root, component, handler);
        mFlags = flags;
        ItemFeedBaseBinding binding = (ItemFeedBaseBinding) getBinding();
        binding.setTransformer(CircleTransform.getInstance(getContext()));
        binding.setClick(this);
        ((ItemFeedBaseBinding) getBinding()).getRoot().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showItemDialog();
                return true;
            }
        });
    }

    public Content getContentBinding() {
        return mContentBinding;
    }

    protected abstract TextView getContentTextView();

    /**
     * The like line is collapsed on every bind, even for an unchanged model. Setting the model,
     * building content, checking the indicator, filling replies and requesting layout happen only
     * when the model object differs from the bound one.
     */
    @Override
    public final void bindToContent(Feed model) {
        mFeed = model;
        ItemFeedBaseBinding binding = (ItemFeedBaseBinding) getBinding();
        showExpandView = false;
        binding.likeThumbView.setSingleLine(true);
        binding.likeTextIndicator.setRotation(90);
        if (model != binding.getModel()) {
            binding.setModel(model);

            if (mContentBinding == null) {
                mContentBinding = onCreateContentBinding(binding.feedContentView);
                binding.feedContentView.addView(mContentBinding.getRoot());
            }

            checkIndicator(model);

            // Replies are filled before executePendingBindings so the card is laid out with its
            // final content.
            onPopulateReplyView(mFeed, MAX_SHOW_REPLY_COUNT);
            ((ItemFeedBaseBinding) getBinding()).executePendingBindings();

            if (!itemView.isLayoutRequested()) {
                itemView.requestLayout();
            }

            if (!binding.feedContentView.isLayoutRequested()) {
                binding.feedContentView.requestLayout();
            }
        }

        onBindToContentView(model);
    }

    private void checkIndicator(final Feed model) {
        final ItemFeedBaseBinding binding = (ItemFeedBaseBinding) getBinding();
        // Posting defers the check until likeThumbView has been measured; before that its measured
        // width would be 0.
        binding.likeThumbView.post(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE rather than GONE keeps the arrow's space, so the layout does not shift
                // when the arrow appears.
                if (isOverFlowed()) {
                    ((ItemFeedBaseBinding) getBinding()).likeTextIndicator.setVisibility(View.VISIBLE);
                } else {
                    ((ItemFeedBaseBinding) getBinding()).likeTextIndicator.setVisibility(View.INVISIBLE);
                }
            }

            private boolean isOverFlowed() {
                TextView textView = binding.likeThumbView;
                Paint textPaint = textView.getPaint();
                String likeListString = FeedUtils.getLikeListToString(model);
                if (likeListString == null) likeListString = "";
                // Compares the full one-line width of the like text with the view's width. A null
                // like string counts as empty, which never overflows.
                float textWidth = textPaint.measureText(likeListString);
                return textWidth > textView.getMeasuredWidth();
            }
        });
    }

    protected abstract void onBindToContentView(Feed model);

    protected abstract Content onCreateContentBinding(ViewGroup viewGroup);

    public void showItemDialog() {
        TextView textView = getContentTextView();

        // URL spans come from the subclass's content text view and are handed to the dialog.
        URLSpan[] urls = textView.getUrls();
        FeedItemDialog dialog = FeedItemDialog.newInstance(mFeed, urls);
        FragmentManager fragmentManager = ContextUtils.getFragmentActivity(getContext()).getSupportFragmentManager();
        dialog.show(fragmentManager, null);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before any bind are ignored.
        if (mFeed == null) return;
        switch (v.getId()) {
            case R.id.card_view:
                ActionManager.startFeedDetailActivity(getContext(), mFeed, null);
                break;
            case R.id.more_comment_view:
                // Same as the card click, but with an extra argument of 1 for the comment entry.
                ActionManager.startFeedDetailActivity(getContext(), mFeed, null, 1);
                break;
            case R.id.like_text_indicator:
                // The transition animates the line change. The arrow rotates to -90 when expanded
                // and back to 90 when collapsed.
                TransitionManager.beginDelayedTransition((ViewGroup) ((ItemFeedBaseBinding) getBinding()).likeThumbView.getParent());
                if (showExpandView) {
                    showExpandView = false;
                    ((ItemFeedBaseBinding) getBinding()).likeThumbView.setSingleLine(true);
                    v.animate().rotation(90).start();
                } else {
                    showExpandView = true;
                    ((ItemFeedBaseBinding) getBinding()).likeThumbView.setSingleLine(false);
                    v.animate().rotation(-90).start();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    public void onFeedReply(Feed feed) {
        this.mFeed = feed;
        ((ItemFeedBaseBinding) getBinding()).setModel(mFeed);
        ((ItemFeedBaseBinding) getBinding()).executePendingBindings();
        // Shows one more reply than before. If the container shows 3 replies, the new count is 4.
        // If it is hidden, only 1 is shown.
        int showReplyCount = 1;
        if (((ItemFeedBaseBinding) getBinding()).feedReplyContainer.isShown()) {
            showReplyCount += ((ItemFeedBaseBinding) getBinding()).feedReplyContainer.getChildCount();
        }
        onPopulateReplyView(mFeed, showReplyCount);
    }

    private void onPopulateReplyView(Feed feed, int maxCount) {
        ((ItemFeedBaseBinding) getBinding()).moreCommentView.setText(
                getContext().getString(R.string.str_feed_view_all_comments, feed.getReplyNum()));

        List<FeedReply> replyList = feed.getReplyRows();
        LinerAdapterLayout container = ((ItemFeedBaseBinding) getBinding()).feedReplyContainer;
        if (CollectionUtils.isEmpty(replyList)) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);

            // Example: with 8 replies and a limit of 5, subList(3, 8) shows the newest five. With
            // 2 replies, both are shown.
            int maxEnable = maxCount > replyList.size() ? replyList.size() : maxCount;

            container.setAdapter(new SimpleReplyAdapter(getContext(), replyList.subList(replyList.size() - maxEnable, replyList.size())));
        }
    }

    private static class SimpleReplyAdapter extends ArrayAdapter<FeedReply> {

        private SimpleReplyAdapter(Context context, List<FeedReply> objects) {
            // Resource 0 is passed because getView builds each row itself.
            super(context, 0, objects);
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ItemFeedReplyTextBinding binding;
            if (convertView != null) {
                // A recycled row is bound again instead of being inflated.
                binding = DataBindingUtil.bind(convertView);
            } else {
                binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.item_feed_reply_text, parent, false);
                convertView = binding.getRoot();
            }

            final TextView textView = binding.textView;
            final FeedReply feedReply = getItem(position);
            TextViewBindingAdapters.setReplyText(textView, feedReply);

            // A long press opens the reply dialog with the row's URLs. A click opens the reply
            // screen for that reply's id and user name.
            binding.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    FeedReplyItemDialog dialog = FeedReplyItemDialog.newInstance(feedReply, textView.getUrls());
                    FragmentManager fragmentManager = ContextUtils.getFragmentActivity(getContext()).getSupportFragmentManager();
                    dialog.show(fragmentManager, null);
                    return true;
                }
            });

            ViewUtil.clickListener(binding.getRoot(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionManager.startReplyActivity(UiUtils.getActivity(getContext()), feedReply.getId(), feedReply.getUserName());
                }
            });
            return convertView;
        }
    }
}
