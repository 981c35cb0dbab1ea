/*
 * Shows one feed's latest replies under the feed card and opens the feed detail screen when the
 * card or its "more comments" view is clicked. Each bind of a different Feed instance stores it in
 * the binding model and in mFeed, then refills the reply container with at most
 * MAX_SHOW_REPLY_COUNT of the newest replies. onFeedReply is for a feed that has just gained a
 * reply: it rebinds and widens the visible window by one. The replies are drawn by
 * SimpleReplyAdapter inside a LinerAdapterLayout, which passes its existing rows back as convert
 * views.
 */
package com.braritro.market.viewholder;

import android.content.Context;
import androidx.databinding.DataBindingUtil;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.binding.TextViewBindingAdapters;
import com.braritro.market.databinding.ItemFeedReplyPartBinding;
import com.braritro.market.databinding.ItemFeedReplyTextBinding;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.ViewUtil;
import com.braritro.market.view.feed.FeedReplyItemDialog;
import com.braritro.market.viewholder.iview.BindingViewPart;
import com.braritro.market.widget.LinerAdapterLayout;

import java.util.List;

public class FeedReplyViewPart extends BindingViewPart<ItemFeedReplyPartBinding, Feed>
    implements View.OnClickListener {

  public static final int LAYOUT_ID = R.layout.item_feed_reply_part;

  private static final int MAX_SHOW_REPLY_COUNT = 5;

  /**
   * Last feed bound or replied to; onClick reads it and does nothing while it is null.
   */
  private Feed mFeed;

  @Override protected ItemFeedReplyPartBinding onCreateBinding(LayoutInflater inflater,
      ViewGroup parent) {
    return DataBindingUtil.inflate(inflater, R.layout.item_feed_reply_part, parent, false);
  }

  @Override protected void onViewCreated() {
    super.onViewCreated();
    getBinding().setClick(this);
  }

  @Override protected void onBindToContent(Feed feed) {
    super.onBindToContent(feed);
    mFeed = feed;
    ItemFeedReplyPartBinding binding = getBinding();
    // Compared by identity, so rebinding the same instance after changing it in place does not
    // refresh the replies; onFeedReply covers that case.
    if (feed != binding.getModel()) {
      binding.setModel(feed);
      onPopulateReplyView(mFeed, MAX_SHOW_REPLY_COUNT);
      binding.executePendingBindings();
    }
  }

  @Override public void onClick(View v) {
    if (mFeed == null) return;
    switch (v.getId()) {
      case R.id.card_view:
        ActionManager.startFeedDetailActivity(getContext(), mFeed, null);
        break;
      case R.id.more_comment_view:
        ActionManager.startFeedDetailActivity(getContext(), mFeed, null, 1);
        break;
      default:
        super.onClick(v);
    }
  }

  public void onFeedReply(Feed feed) {
    mFeed = feed;
    getBinding().setModel(mFeed);
    getBinding().executePendingBindings();

    // Show one more reply than currently displayed, so the new reply appears
    int curReplyCount = getBinding().feedReplyContainer.isShown() ?
        getBinding().feedReplyContainer.getChildCount() + 1 : 1;
    onPopulateReplyView(mFeed, curReplyCount);
  }

  private void onPopulateReplyView(Feed feed, int replyCount) {
    // The comment total is written before the empty check, so it is updated even when the reply
    // list is hidden.
    getBinding().moreCommentView.setText(
        getContext().getString(R.string.str_feed_view_all_comments, feed.getReplyNum()));

    List<FeedReply> replyRows = feed.getReplyRows();
    LinerAdapterLayout feedReplyContainer = getBinding().feedReplyContainer;
    // Null and empty lists both hide the container and return early, leaving whatever adapter it
    // held in place.
    if (CollectionUtils.isEmpty(replyRows)) {
      feedReplyContainer.setVisibility(View.GONE);
      return;
    }
    feedReplyContainer.setVisibility(View.VISIBLE);

    int count;
    // count is min(size, replyCount): 8 replies with replyCount 5 gives 5, and 2 replies give 2.
    if (replyRows.size() <= replyCount) {
      count = replyRows.size();
    } else {
      count = replyCount;
    }

    // Show the latest replies at the end of the list
    SimpleReplyAdapter replyAdapter = new SimpleReplyAdapter(getContext(),
        replyRows.subList(replyRows.size() - count, replyRows.size()));
    // A new adapter is created each time, so the container's same-adapter check never skips this
    // rebuild.
    feedReplyContainer.setAdapter(replyAdapter);
  }

  /**
   * Passes resource 0 to ArrayAdapter because getView inflates its own layout instead of using the
   * base class's.
   */
  private static class SimpleReplyAdapter extends ArrayAdapter<FeedReply> {

    private SimpleReplyAdapter(Context context, List<FeedReply> model) {
      super(context, 0, model);
    }

    @NonNull @Override public View getView(int position, View convertView, @NonNull ViewGroup parent) {
      View view;
      final ItemFeedReplyTextBinding binding;
      if (convertView != null) {
        // Convert views are rows this adapter created earlier from item_feed_reply_text, so
        // binding them reuses the existing text view.
        binding = DataBindingUtil.bind(convertView);
        view = convertView;
      } else {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
            R.layout.item_feed_reply_text, parent, false);
        view = binding.getRoot();
      }

      final TextView textView = binding.textView;
      final FeedReply feedReply = getItem(position);

      TextViewBindingAdapters.setReplyText(textView, feedReply, 60);

      // A new listener replaces the old one on each call, so a reused row acts on the reply now at
      // its position; the host activity must be a FragmentActivity for the cast to work.
      binding.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
          FeedReplyItemDialog.newInstance(feedReply, textView.getUrls())
              .show(((androidx.fragment.app.FragmentActivity) UiUtils.getActivity(getContext())).getSupportFragmentManager(), null);
          return true;
        }
      });

      ViewUtil.clickListener(binding.getRoot(), new View.OnClickListener() {
        @Override public void onClick(View v) {
          ActionManager.startReplyActivity(UiUtils.getActivity(getContext()), feedReply.getId(), feedReply.getUserName());
        }
      });
      return view;
    }
  }
}
