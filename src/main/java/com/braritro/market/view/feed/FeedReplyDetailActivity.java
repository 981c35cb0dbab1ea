/*
 * Shows one reply and the replies to it as a single list that never pages. The activity copies the
 * reply id from its intent into the fragment's arguments. The fragment requests the reply detail
 * by that id and puts the reply first, then its replyRows. A failed request only shows a toast.
 */
package com.braritro.market.view.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.R;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.FeedReply;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.ToolbarActivity;
import com.braritro.market.view.base.asynclist.SimpleAsyncListFragment;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.FeedReplyViewHolder;
import com.braritro.market.widget.Toast;

import rx.Observable;

/** A reply with the replies to it, by the reply's id (extra "id"). */
public class FeedReplyDetailActivity extends ToolbarActivity<FeedReplyDetailActivity.ReplyDetailFragment> {

    /**
     * The same key names both the intent extra and the fragment argument.
     */
    public static final String EXTRA_ID = "id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.str_feed_reply_detail);
    }

    @Override
    public ReplyDetailFragment onCreateFragment() {
        ReplyDetailFragment fragment = new ReplyDetailFragment();
        Bundle args = new Bundle();
        // A missing extra stores null, and that null id is what the request then sends.
        args.putString(EXTRA_ID, getIntent().getStringExtra(EXTRA_ID));
        fragment.setArguments(args);
        return fragment;
    }

    /** The reply first, then each reply to it. */
    public static class ReplyDetailFragment extends SimpleAsyncListFragment<Result<FeedReply>, FeedReply> {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Paging is switched off, since one request returns the reply together with all its
            // replies.
            setLoadMoreEnable(false);
            initData();
        }

        @Override
        protected Observable<Result<FeedReply>> onCreateRequest(boolean isRefresh, int page) {
            // Refresh and page are ignored: every request fetches the same reply by the stored id.
            return DataManager.getInstance().getFeedReplyDetail(requireArguments().getString(EXTRA_ID));
        }

        @Override
        protected boolean onRequestResponse(boolean isRefresh, Result<FeedReply> result) {
            // The list is cleared on every response, so a refresh replaces the rows. Example: a
            // reply with three replyRows gives four rows, with the reply at index 0.
            getDataList().clear();
            FeedReply reply = result.getData();
            if (reply != null) {
                getDataList().add(reply);
                if (reply.getReplyRows() != null) getDataList().addAll(reply.getReplyRows());
            } else {
                // With no reply in the result, the result's message is shown as the empty state.
                setEmptyData(result.getMessage(), 0);
            }
            updateContentUI();
            return false;
        }

        @Override
        protected void onRequestFailure(boolean isRefresh, Throwable error) {
            // A failure only shows a toast; the rows already shown stay as they were.
            Toast.error(getActivity(), error);
        }

        @Override
        public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_reply, parent, false);
            // viewType is ignored: the reply and each reply to it use the same layout and
            // FeedReplyViewHolder.
            return new FeedReplyViewHolder(view, getComponent(), null, null);
        }
    }
}
