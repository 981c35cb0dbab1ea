/*
 * Shows the comment feed for one app under a header shared with sibling tabs, with a rating card
 * at the top of the list and user ratings sent to the server. The list is padded down so the
 * header can sit over it. When there are no comments, an empty-state scroll view is shown instead.
 * Both views report scrolling through mOnViewScrollListener, which records offsets and forwards
 * them to scrollElement; scrollTo applies outside scrolls back into whichever view is active.
 * adjustBlankFooterHeight pads the content so the header can always scroll fully away, and
 * onRatingChanged updates the app's vote counts from the server reply.
 */
package com.braritro.market.fragment.apk;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.braritro.market.R;
import com.braritro.market.card.RatingCard;
import com.braritro.market.entity.ActionEntity;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.entity.RateEntity;
import com.braritro.market.fragment.BaseCardListFragment;
import com.braritro.market.fragment.feed.FeedListFragment;
import com.braritro.market.responseInfo.BaseRequestCallBack;
import com.braritro.market.responseInfo.RateResponseInfo;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.CardListView;
import com.braritro.market.widget.ScrollView;
import com.braritro.market.widget.SolidToast;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

public class AppViewCommentFragment extends FeedListFragment implements RatingBar.OnRatingBarChangeListener {
    /**
     * The last scrollY of the empty scroll view, and the top of the list's first visible child,
     * both recorded only by the scroll listener.
     */
    private int mScrollViewLastScrollY = 0;
    private int mListViewLastScrollY = 0;
    private int mActionBarHeight;
    private int mTabBarHeight;
    private int mHeaderDimenHeight;
    private int mHeaderMaxScrollTop;
    private int mListViewMaxScrollTop;
    /**
     * When false, the next onScroll callback is not forwarded to scrollElement; the listener
     * resets it to true after every callback, so it mutes exactly one callback caused by a scroll
     * made in code.
     */
    private boolean mHeaderScrollBubble = true;

    private ApkEntity mApkEntity;
    private String mPackageName;
    private int mApkId;

    private View mListViewFooter;
    private ScrollView mEmptyScrollView;
    private View mBlankFooter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an "apkEntity" argument; every later request and the rating card read from this
        // entity.
        mApkEntity = new ApkEntity(getArguments().getSerializable("apkEntity"));
        mPackageName = mApkEntity.getApkName();
        mApkId = mApkEntity.getId();
        mActionBarHeight = UiUtils.getActionBarSize(mContext);
        mTabBarHeight = UiUtils.getTabBarSize(mContext);
        mHeaderDimenHeight = getResources().getDimensionPixelSize(R.dimen.app_view_header_size);
        // How far the header can move before it stops under the action bar, e.g. 200 - 56 = 144
        // px.
        mHeaderMaxScrollTop = mHeaderDimenHeight - mActionBarHeight;
        // The list's top padding, which reserves room for the header, the tab bar and a small gap
        // above the first card.
        mListViewMaxScrollTop = mHeaderDimenHeight + mTabBarHeight + UiUtils.getPixels(4);
        mAdapter.setInnerViewTypeCount(3);
        setCustomLayout(R.layout.fragment_app_view_comments);
        // Toasts are placed below the header so they are not covered by it.
        setToastTopMargin(mHeaderDimenHeight);
        setTitle(getString(R.string.title_tab_comments));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mBlankFooter = view.findViewById(R.id.fragment_list_blank_footer);
        mAlertLayout.setPadding(0, mHeaderDimenHeight + mActionBarHeight, 0, 0);
        mEmptyScrollView = (ScrollView) view.findViewById(R.id.fragment_list_empty_view);
        mEmptyScrollView.setOnScrollListener(mOnViewScrollListener);
        // Both the list and the empty view share one listener, so whichever is visible drives the
        // header.
        mListView.setPadding(0, mListViewMaxScrollTop, 0, 0);
        ((CardListView) mListView).setOnScrollListener(mOnViewScrollListener);
        adjustBlankFooterHeight();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isDataLoaded()) {
            // The comment bar stays hidden until the first successful load; onDataLoadSuccess
            // makes it visible.
            mCommentBar.setVisibility(View.GONE);
        }
        mCommentBar.setCommentType("apk");
        mCommentBar.setReplyId(mApkId);
    }

    @Override
    protected void onDataLoadStart(RequestParams params, BaseCardListFragment.DataRequestCallBack callBack) {
        // The app id is added before super sends the request.
        params.addQueryStringParameter("id", String.valueOf(mApkId));
        super.onDataLoadStart(params, callBack);
    }

    @Override
    protected String onDataLoadSuccess(ResponseInfo<String> responseInfo, boolean isRefresh, boolean isForce) {
        String msg = super.onDataLoadSuccess(responseInfo, isRefresh, isForce);
        if (mCommentBar.getVisibility() == View.GONE) {
            mCommentBar.setVisibility(View.VISIBLE);
        }
        // Posted so the footer is measured after the list has laid out the new cards.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                adjustBlankFooterHeight();
            }
        });
        // false means the card is added only if it is not already in the list.
        attachRatingCard(false);
        return msg;
    }

    /**
     * getFirstCardItemPosition is compared with mCardList.size() to detect absence. The condition
     * reduces to isUpdate or absent: without isUpdate a card is inserted at index 0 only when none
     * exists; with isUpdate an existing card is removed, otherwise a new one is inserted.
     */
    private void attachRatingCard(boolean isUpdate) {
        int position = getFirstCardItemPosition(RatingCard.class);
        if ((position == mCardList.size()) && !isUpdate || isUpdate) {
            if (position != mCardList.size()) {
                mCardList.remove(position);
            } else {
                RatingCard ratingCard = new RatingCard(mContext);
                ratingCard.setEntity(mApkEntity);
                ratingCard.setRatingListener(this);
                mCardList.add(0, ratingCard);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void attachAlertLayout(int messageResId, int alertActionButtonVisibility) {
        super.attachAlertLayout(messageResId, alertActionButtonVisibility);
        // Whenever an alert is shown, the empty scroll view becomes the list's empty view, so it
        // takes over scrolling from the list.
        mListView.setEmptyView(mEmptyScrollView);
    }

    private void adjustBlankFooterHeight() {
        try {
            if (mListView.getCount() > 0) {
                boolean adjustScrollY = false;
                // The first time the list has rows, a zero-height footer is added and the empty
                // view's scroll offset is saved, so the list can open at the same offset.
                if (mListViewFooter == null) {
                    mListViewFooter = new View(mContext);
                    mListViewFooter.setLayoutParams(new AbsListView.LayoutParams(0, 0));
                    mListView.addFooterView(mListViewFooter);
                    mScrollViewLastScrollY = mEmptyScrollView.getScrollY();
                    adjustScrollY = true;
                }
                // The footer's own height is subtracted so it does not count toward the content it
                // pads.
                int mListViewChildrenHeight = ((CardListView) mListView).getChildrenMeasuredHeight() - mListViewFooter.getLayoutParams().height;
                int mCommentBarHeight = mCommentBar.getMeasuredHeight();
                // Space left under the cards, e.g. 1000 - 300 - 56 - 48 = 596; the footer takes
                // that or the comment bar height, whichever is larger, so the list can always
                // scroll the header away.
                int minHeight = UiUtils.getWindowContentHeight(getActivity().getWindow()) - mListViewChildrenHeight - mActionBarHeight - mTabBarHeight;
                ViewGroup.LayoutParams layoutParams = mListViewFooter.getLayoutParams();
                layoutParams.height = minHeight > mCommentBarHeight ? minHeight : mCommentBarHeight;
                // The bubble flag is cleared first so the scroll caused here does not move the
                // header again.
                if (adjustScrollY && mScrollViewLastScrollY > 0) {
                    mHeaderScrollBubble = false;
                    mListView.setSelectionFromTop(0, -mScrollViewLastScrollY);
                }
            } else {
                // Empty case: the header height is added back, e.g. 1000 - 400 - 56 - 48 + 200 =
                // 696; a negative result is clamped to 0.
                int minHeight = UiUtils.getWindowContentHeight(getActivity().getWindow()) - mAlertLayout.getMeasuredHeight() - mActionBarHeight - mTabBarHeight + mHeaderDimenHeight;
                mBlankFooter.getLayoutParams().height = minHeight > 0 ? minHeight : 0;
                // The height is set directly on the layout params, so a layout pass is requested
                // afterwards.
                mBlankFooter.post(new Runnable() {
                    @Override
                    public void run() {
                        mBlankFooter.requestLayout();
                    }
                });
            }
        } catch (Exception e) {
            // Any exception during sizing is printed and swallowed, leaving the previous heights
            // in place.
            e.printStackTrace();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        adjustBlankFooterHeight();
        mHeaderScrollBubble = false;
        if (mListView.getCount() > 0) {
            int currentScrollY = mListViewLastScrollY;
            int newScrollY;
            // Past the action bar and tab bar the offset is -y. Otherwise, e.g. max top 300, last
            // top 50, header max 144 and y 100, the offset is -(300 - 50 - 44) = -206.
            if (currentScrollY > mActionBarHeight + mTabBarHeight) {
                newScrollY = -y;
            } else {
                newScrollY = -(mListViewMaxScrollTop - currentScrollY - (mHeaderMaxScrollTop - y));
            }
            mListView.setSelectionFromTop(mListView.getFirstVisiblePosition(), newScrollY);
        } else {
            int currentScrollY = mScrollViewLastScrollY;
            int newScrollY;
            // If the empty view is already scrolled past the header limit, only the header's
            // change is applied, e.g. 200 - (144 - 100) = 156; otherwise it scrolls straight to y.
            if (currentScrollY > mHeaderMaxScrollTop) {
                newScrollY = currentScrollY - (mHeaderMaxScrollTop - y);
            } else {
                newScrollY = y;
            }
            mEmptyScrollView.scrollTo(0, newScrollY);
        }
    }

    @Override
    public void scrollToTop() {
        mListView.setSelection(0);
    }

    @Override
    protected void onClearBtnClick() {
        super.onClearBtnClick();
        // Clearing resets the comment bar, so the reply target is set back to this app.
        mCommentBar.setCommentType("apk");
        mCommentBar.setReplyId(mApkEntity.getId());
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Ratings set in code are ignored, so binding a card's stars never sends a request.
        if (fromUser) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("id", String.valueOf(mApkId));
            // The rating is truncated to an int, e.g. 3.5 becomes 3.
            params.addQueryStringParameter("value", String.valueOf((int) rating));
            final int rate = (int) rating;
            // Captured before the request; the count updates below treat 0 as no earlier rating.
            final int oldRate = mApkEntity.getUserAction().getRating();
            mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET, "/apk/rating", params, new BaseRequestCallBack() {
                @Override
                public void onRequestSuccess(ResponseInfo<String> responseInfo) {
                    RateResponseInfo rateResponseInfo = new Gson().fromJson(responseInfo.result, RateResponseInfo.class);
                    // With a status of 0 or less nothing changes here, and the card keeps the
                    // stars the user set.
                    if (rateResponseInfo.getStatus() > 0) {
                        int position = getFirstCardItemPosition(RatingCard.class);
                        // The card is rebuilt from the updated entity and put back at the same
                        // position instead of being changed in place.
                        mCardList.remove(position);
                        RateEntity entity = rateResponseInfo.getData();
                        // The total goes up by one for a first vote and down by one when the
                        // rating is set to 0; a change such as 2 to 4 leaves it unchanged.
                        if (oldRate == 0) {
                            mApkEntity.setVotenum(mApkEntity.getVotenum() + 1);
                        } else if (rate == 0) {
                            mApkEntity.setVotenum(mApkEntity.getVotenum() - 1);
                        }
                        updateVotenum(rate);
                        mApkEntity.setScore(entity.getScore());
                        mApkEntity.setStar(entity.getStar());
                        // A new ActionEntity is built from the current user action and given the
                        // new rating.
                        ActionEntity actionEntity = new ActionEntity(mApkEntity.getUserAction());
                        actionEntity.setRating(rate);
                        mApkEntity.setUserAction(actionEntity);
                        RatingCard card = new RatingCard(mContext);
                        card.setEntity(mApkEntity);
                        card.setRatingListener(AppViewCommentFragment.this);
                        mCardList.add(position, card);
                        mAdapter.notifyDataSetChanged();
                        SolidToast.make((Activity) mContext, rateResponseInfo.getMessage()).showWithMargin(UiUtils.getPixels(42));
                    }
                }

                @Override
                public void onRequestFailed(HttpException error, String msg) {
                    // On a failed request only the message is shown; the entity and counts are
                    // left untouched.
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }

                // Moves one vote between star buckets, e.g. 2 to 4 lowers votenum2 and raises
                // votenum4; a value of 0 or outside 1 to 5 matches no case and changes nothing.
                private void updateVotenum(int rate) {
                    switch (oldRate) {
                        case 1:
                            mApkEntity.setVotenum1(mApkEntity.getVotenum1() - 1);
                            break;
                        case 2:
                            mApkEntity.setVotenum2(mApkEntity.getVotenum2() - 1);
                            break;
                        case 3:
                            mApkEntity.setVotenum3(mApkEntity.getVotenum3() - 1);
                            break;
                        case 4:
                            mApkEntity.setVotenum4(mApkEntity.getVotenum4() - 1);
                            break;
                        case 5:
                            mApkEntity.setVotenum5(mApkEntity.getVotenum5() - 1);
                            break;
                    }
                    switch (rate) {
                        case 1:
                            mApkEntity.setVotenum1(mApkEntity.getVotenum1() + 1);
                            break;
                        case 2:
                            mApkEntity.setVotenum2(mApkEntity.getVotenum2() + 1);
                            break;
                        case 3:
                            mApkEntity.setVotenum3(mApkEntity.getVotenum3() + 1);
                            break;
                        case 4:
                            mApkEntity.setVotenum4(mApkEntity.getVotenum4() + 1);
                            break;
                        case 5:
                            mApkEntity.setVotenum5(mApkEntity.getVotenum5() + 1);
                            break;
                    }
                }
            });

        }

    }

    /**************************
     * Listeners
     ****************************************************/

    private ScrollView.OnScrollListener mOnViewScrollListener = new ScrollView.OnScrollListener() {
        @Override
        public void onScroll(int l, int t, int oldl, int oldt) {
            // Offsets are recorded only for forwarded scrolls, so the values scrollTo reads come
            // from the user's own scrolling.
            if (mHeaderScrollBubble) {
                mScrollViewLastScrollY = t;
                if (mListView.getChildCount() > 0) {
                    // The list stores the top of its first visible child, not a scroll offset.
                    mListViewLastScrollY = mListView.getChildAt(0).getTop();
                }
                AppViewCommentFragment.this.scrollElement(l, t, oldl, oldt);
            }
            mHeaderScrollBubble = true;
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

        }
    };
}
