/*
 * Shows one feed post as a header card followed by its replies, with a comment bar for posting new
 * replies. If no entity comes in the arguments, it first fetches the feed by id, builds the header
 * card, then starts loading replies; otherwise it pages replies by the ids of the first or last
 * reply card. Posting a reply or tapping like updates the entity and sets the activity result so
 * the caller receives the changed entity. Swipe-back is turned off while the emotion panel is open
 * or the editor holds text, and a shared counter decides when it can come back on.
 */
package com.braritro.market.fragment.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.braritro.market.BaseActivity;
import com.braritro.market.BasePagerActivity;
import com.braritro.market.R;
import com.braritro.market.card.FeedCard;
import com.braritro.market.card.ReplyCard;
import com.braritro.market.entity.BaseEntity;
import com.braritro.market.entity.FeedEntity;
import com.braritro.market.entity.ReplyEntity;
import com.braritro.market.fragment.BaseCardListFragment;
import com.braritro.market.responseInfo.FeedResponseInfo;
import com.braritro.market.responseInfo.ReplyListResponseInfo;
import com.braritro.market.responseInfo.ReplyResponseInfo;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.CommentBar;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;

public class FeedDetailFragment extends BaseCardListFragment implements CommentBar.CommentBarStateListener {

    private int mFeedId;
    private String mFeedType;
    private FeedEntity mFeedEntity;
    private int mNoticeId;
    /**
     * Read once in onCreate; when the gesture was off at that point, none of the swipe-back
     * counter logic below ever runs.
     */
    private boolean mIsSwipeBackEnabled;
    /**
     * Counts swipe-back blockers: each emotion panel show adds 2 and non-empty editor text sets
     * the odd unit, so swipe-back is re-enabled only at 0. Example: panel opens (2), user types
     * (3), text is cleared (2), panel closes (0) and swipe-back returns.
     */
    private int mSwipeBackState = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mFeedId = bundle.getInt("id");
        mFeedType = bundle.getString("feedType", "detail");
        mFeedEntity = (FeedEntity) bundle.getSerializable("entity");
        mNoticeId = bundle.getInt("noticeId", 0);
        // Two inner view types because the list mixes a FeedCard header with ReplyCard rows.
        mAdapter.setInnerViewTypeCount(2);
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null && baseActivity.getSwipeBackLayout() != null) {
            mIsSwipeBackEnabled = baseActivity.getSwipeBackLayout().isGestureEnabled();
        }
        // With an entity in the arguments the header card is built right away; without one this
        // does nothing and the card is built after /feed/getFeed succeeds.
        setupEntityViewElements();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Bottom padding leaves room for the comment bar attached next.
        mListView.setPadding(0, 0, 0, UiUtils.getPixels(48));
        attachCommentBar();
        mCommentBar.setCommentType("feed");
        mCommentBar.registerStateListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupEntityViewElements() {
        if (mFeedEntity != null) {
            // The entity's title is used only when no title argument was given.
            if (TextUtils.isEmpty(getArguments().getString("title"))) {
                setTitle(mFeedEntity.getTtitle());
            }
            FeedCard feedCard = new FeedCard(mContext);
            feedCard.setFeedType(mFeedType);
            feedCard.setEntity(mFeedEntity);
            feedCard.setDetailMode(true);
            feedCard.setElementClickListener(FeedDetailFragment.this);
            feedCard.init();
            mCardList.add(feedCard);
            mAdapter.notifyDataSetChanged();
            // Index 0 now holds the feed card, counted here as the one excluded card in front of
            // the replies.
            mExcludedCardCount = 1;
            // Keeps the request id in step with the entity, overriding the "id" argument.
            mFeedId = mFeedEntity.getId();
        }
    }

    @Override
    protected void onDataLoadStart(RequestParams params, DataRequestCallBack callBack) {
        params.addQueryStringParameter("id", mFeedId + "");
        // No entity yet, so the feed itself is fetched; noticeId defaults to 0 when absent.
        if (mFeedEntity == null) {
            params.addQueryStringParameter("noticeId", mNoticeId + "");
            mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET, "/feed/getFeed",
                    params, callBack);
        } else {
            ReplyEntity lastCardEntity = null;
            // Refresh sends the id of the first reply (index 1) as firstItemId, while load-more
            // sends the last card's id as lastItemId. Example: cards [feed, r10, r11] give
            // firstItemId=10 on refresh and lastItemId=11 on load-more; with only the header card
            // both ids are empty strings.
            if (callBack.isRefresh()) {
                // Index 0 is the FeedCard, so a reply exists only when the size is above 1; the
                // casts rely on every later card being a ReplyCard.
                if (mCardList.size() > 1) {
                    lastCardEntity = ((ReplyCard) mCardList.get(1)).getEntity();
                }
                params.addQueryStringParameter("firstItemId",
                        lastCardEntity == null ? "" : (lastCardEntity.getId() + ""));
                params.addQueryStringParameter("lastItemId", "");
            } else {
                if (mCardList.size() > 1) {
                    lastCardEntity = ((ReplyCard) mCardList.get(mCardList.size() - 1)).getEntity();
                }
                params.addQueryStringParameter("firstItemId", "");
                params.addQueryStringParameter("lastItemId",
                        lastCardEntity == null ? "" : (lastCardEntity.getId() + ""));
            }
            mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET, "/feed/getReplyList",
                    params, callBack);
        }
    }

    @Override
    protected String onDataLoadSuccess(ResponseInfo<String> responseInfo, boolean isTop, boolean isFirstCall) {
        String errorMsg = null;
        if (mFeedEntity == null) {
            FeedResponseInfo info = new Gson().fromJson(responseInfo.result, FeedResponseInfo.class);
            mFeedEntity = info.getData();
            int status = info.getStatus();
            if (status > 0 && mFeedEntity != null) {
                setupEntityViewElements();
                // Posted so the reply load starts after this callback returns; mFeedEntity is now
                // set, so onDataLoadStart takes the reply-list branch.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyLoadData(false);
                    }
                });
            } else {
                // Returning null means success; status 0 gives an empty message and a negative
                // status gives the server's message.
                errorMsg = status == 0 ? "" : info.getMessage();
            }
        } else {
            ReplyListResponseInfo info = new Gson().fromJson(responseInfo.result, ReplyListResponseInfo.class);
            int status = info.getStatus();
            if (status > 0) {
                // For top loads the replies go in starting at index 1, keeping response order just
                // under the header. Example: [feed, C] plus A,B gives [feed, A, B, C]; other loads
                // append at the end.
                int insertIndex = 1;
                for (ReplyEntity entity : info.getData()) {
                    ReplyCard replyCard = new ReplyCard(mContext);
                    replyCard.setElementClickListener(FeedDetailFragment.this);
                    replyCard.setEntity(entity);
                    if (isTop) {
                        mCardList.add(insertIndex++, replyCard);
                    } else {
                        mCardList.add(replyCard);
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                errorMsg = status == 0 ? "" : info.getMessage();
            }
        }
        return errorMsg;
    }

    @Override
    protected String onReplySuccess(ResponseInfo<String> responseInfo, Card card,
                                    boolean isMycard) {
        String errorMsg = null;
        ReplyResponseInfo info = new Gson().fromJson(responseInfo.result, ReplyResponseInfo.class);
        if (info.getStatus() > 0) {
            ReplyCard replyCard = new ReplyCard(mContext);
            replyCard.setElementClickListener(FeedDetailFragment.this);
            replyCard.setEntity(info.getData());
            // A new reply always goes to the end of the list.
            mCardList.add(replyCard);

            // The reply row list is created on first use, then the row count and the reply number
            // each rise by one.
            if (mFeedEntity.getReplyRows() == null) {
                mFeedEntity.setReplyRows(new ArrayList<ReplyEntity>());
            }
            mFeedEntity.getReplyRows().add(info.getData());
            mFeedEntity.setReplyRowsCount(mFeedEntity.getReplyRowsCount() + 1);
            mFeedEntity.setReplynum(mFeedEntity.getReplynum() + 1);

            onEntityChanged();
            // The target lies past the last card index, so the list scrolls toward its bottom
            // where the new reply sits.
            mListView.smoothScrollToPosition(mCardList.size() + 1);
            // The editor is expected to be emptied after sending, so the text unit is dropped and
            // swipe-back is restored once the counter is 0.
            if (mIsSwipeBackEnabled) {
                // Clears only the odd text unit: 1 becomes 0 and swipe-back returns, while 3
                // becomes 2 and stays off because the panel is still open.
                mSwipeBackState -= mSwipeBackState % 2;
                if (mSwipeBackState == 0) {
                    ((BaseActivity) getActivity()).setSwipeBackEnable(true);
                }
            }
        } else {
            errorMsg = info.getMessage();
        }
        return errorMsg;
    }

    /**
     * Shared by reply and like handling: redraws the cards and stores the updated entity as the
     * activity result.
     */
    private void onEntityChanged() {
        mAdapter.notifyDataSetChanged();
        // set the result to indicate the parent activity to refresh
        Intent intent = new Intent();
        intent.putExtra("entity", mFeedEntity);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.reply_item:
                // The tag of a reply row is a BaseEntity holding the ReplyEntity under "reply".
                BaseEntity entity = (BaseEntity) v.getTag();
                ReplyEntity replyEntity = (ReplyEntity) entity.get("reply");
                // Switches the bar to reply mode aimed at that reply's id.
                mCommentBar.setCommentType("reply");
                mCommentBar.setReplyId(replyEntity.getId());
                mCommentBar.setEditorHint(getString(R.string.hint_reply_user,
                        replyEntity.getUsername()));
                UiUtils.showKeyboard(mCommentBar.getEditor());
                mCommentBar.setClearBtnVisible(true);
                break;
            case R.id.feed_action_reply:
                mCommentBar.setCommentType("feed");
                // A reply to the post itself targets the feed id.
                mCommentBar.setReplyId(mFeedEntity.getId());
                mCommentBar.setEditorHint(getString(R.string.hint_reply_user,
                        mFeedEntity.getUsername()));
                UiUtils.showKeyboard(mCommentBar.getEditor());
                mCommentBar.setClearBtnVisible(true);
                break;
            case R.id.comment_bar_reply_btn:
                // A reply id of 0 means no target was chosen, so the post defaults to the feed.
                if (mCommentBar.getReplyId() == 0) {
                    mCommentBar.setReplyId(mFeedEntity.getId());
                }
                replyComment();
                break;
            case R.id.feed_action_like:
                BaseEntity baseEntity = (BaseEntity) v.getTag();
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("id", "" + baseEntity.getInt("feedId"));
                mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET,
                        baseEntity.getInt("isLike") == 1 ? "/feed/like" : "/feed/unlike", params, null);
                onEntityChanged();
                break;
        }
    }

    @Override
    protected void onClearBtnClick() {
        super.onClearBtnClick();
        // Clearing returns the bar to plain feed comments; the null check covers a clear before
        // the feed has loaded.
        mCommentBar.setCommentType("feed");
        if (mFeedEntity != null) {
            mCommentBar.setReplyId(mFeedEntity.getId());
        }
    }

    @Override
    public void onCommentBarVisibilityChanged(boolean show) {

    }

    @Override
    public void onEmotionPanelVisibilityChanged(boolean show) {
        // Locks pager paging while the emotion panel is shown.
        if (getActivity() instanceof BasePagerActivity) {
            ((BasePagerActivity) getActivity()).getHackyViewPager().setLocked(show);
        }
        if (mIsSwipeBackEnabled) {
            if (!show) {
                // Closing the panel removes its 2; the other blockers keep swipe-back off until
                // the counter hits 0.
                mSwipeBackState -= 2;
                if (mSwipeBackState == 0) {
                    ((BaseActivity) getActivity()).setSwipeBackEnable(true);
                }
            } else {
                // Each show adds 2, so the odd text unit is left alone.
                mSwipeBackState += 2;
                ((BaseActivity) getActivity()).setSwipeBackEnable(false);
            }
        }
    }

    @Override
    public void onEditorFocused() {

    }

    @Override
    public void onEditorTextChanged(Editable s) {
        if (mIsSwipeBackEnabled) {
            // Non-empty text adds the odd unit at most once: 0 becomes 1 and disables swipe-back,
            // 2 becomes 3, and 1 or 3 stays as it is.
            boolean show = !TextUtils.isEmpty(s);
            if (show) {
                if (mSwipeBackState > 0 && mSwipeBackState % 2 == 0) {
                    mSwipeBackState += 1;
                } else if (mSwipeBackState == 0) {
                    ((BaseActivity) getActivity()).setSwipeBackEnable(false);
                    mSwipeBackState += 1;
                }
            } else if (mSwipeBackState % 2 != 0) {
                // Empty text removes the odd unit, re-enabling swipe-back only when no panel count
                // remains.
                mSwipeBackState -= 1;
                if (mSwipeBackState == 0) {
                    ((BaseActivity) getActivity()).setSwipeBackEnable(true);
                }
            }
        }
    }
}
