/*
 * Pages one user's follow list or fan list into cards and lets the viewer follow or unfollow from
 * each card. onCreate reads the user entity and the list type from the arguments and builds a
 * title with a count. onDataLoadStart pages by the id of the first or last card, and
 * onDataLoadSuccess turns the reply into cards. The action button sends a follow or unfollow
 * request. FollowRequestCallback then flips the card's state and calls updateTitle, which adjusts
 * the logged-in user's follow count, retitles and reloads the fragment at index 0, and, from the
 * follow page, reloads the fragment at index 1 through onActivityResult.
 */
package com.braritro.market.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.braritro.market.FriendListActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.card.FriendsCard;
import com.braritro.market.entity.BaseEntity;
import com.braritro.market.entity.FriendsEntity;
import com.braritro.market.fragment.BaseCardListFragment;
import com.braritro.market.responseInfo.BaseRequestCallBack;
import com.braritro.market.responseInfo.BaseResponseInfo;
import com.braritro.market.responseInfo.FriendListResponseInfo;
import com.braritro.market.widget.SolidToast;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

public class FriendsFragment extends BaseCardListFragment {
    /**
     * The id of the user whose list is shown. It is compared with the login uid to choose "my" or
     * "user" titles.
     */
    private int mUid;
    /**
     * True only when the "listType" argument is "userFollow". Any other value, or a missing one,
     * gives the fan list.
     */
    private boolean mIsFollowPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The arguments must contain the user entity under "entity".
        BaseEntity baseInfo = new BaseEntity(getArguments().getSerializable("entity"));
        mUid = baseInfo.getInt("uid");
        mIsFollowPage = getArguments().getString("listType", "") .equals("userFollow");

        // Title
        boolean isMyself = mUid == AppHelper.getApplication().getLoginUid();
        String title = mIsFollowPage ? getString(isMyself ? R.string.title_my_follow_user : R.string.title_user_follow_user) :
                getString(isMyself ? R.string.title_my_fans : R.string.title_user_fans);
        // Taken from the entity passed in, so the count reflects the moment the page was opened.
        int number = mIsFollowPage ? baseInfo.getInt("follow") : baseInfo.getInt("fans");
        setTitle(title + " (" + number +")");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            updateTitle(0);
            mCardList.clear();
            notifyLoadData(true);
        }
    }

    /**
     * offset is the change to the logged-in user's follow count: +1 after a follow, -1 after an
     * unfollow, 0 for a plain refresh.
     */
    private void updateTitle(int offset) {
        // Relies on FriendListActivity holding the follow page at index 0 and the fan page at
        // index 1.
        if (getActivity() instanceof FriendListActivity) { // 防止其他地方调用
            // Updates the stored login info in place, so other screens that read it see the new
            // count.
            int number = AppHelper.getApplication().getLoginInfo().getInt("follow") + offset;
            AppHelper.getApplication().getLoginInfo().putInt("follow", number);

            FriendsFragment fragment = (FriendsFragment) getFragmentManager().getFragments().get(0);
            String title = getString(mUid == AppHelper.getApplication().getLoginUid() ?
                R.string.title_my_follow_user : R.string.title_user_follow_user);

            // When another user's list is shown, their own follow count from the first fragment's
            // entity is displayed. For example, it stays "(10)" when that entity says 10, even
            // after the viewer follows someone.
            if (mUid != AppHelper.getApplication().getLoginUid()) {
                number = new BaseEntity(fragment.getArguments().getSerializable("entity")).getInt("follow");
            }
            fragment.setTitle(title + " (" + number + ")");
            fragment.notifyLoadData(true);

            if (mIsFollowPage) { // 如果是关注页 刷新粉丝页
                Fragment friendsFragmentTwo = getFragmentManager().getFragments().get(1);
                // The request code 1 has no effect, because onActivityResult here checks only the
                // result code.
                friendsFragmentTwo.onActivityResult(1, Activity.RESULT_OK, new Intent());
            }
        }
    }

    @Override
    protected void onDataLoadStart(RequestParams params, DataRequestCallBack callBack) {
        params.addQueryStringParameter("uid", "" + mUid);
        String requests = mIsFollowPage ? "/user/getFollowList" : "/user/getFansList";
        FriendsEntity friend = null;

        if (callBack.isRefresh()) {
            Card first = getFirstCardItem(FriendsCard.class);
            if (first != null)
                friend = ((FriendsCard) first).getEntity();
            // On a refresh, the newest card is the cursor: the followed uid on the follow page,
            // the follower's uid on the fan page, or "" when no card exists.
            params.addQueryStringParameter("firstItemId", friend == null ? "" : (mIsFollowPage ? friend.getFollowedUid() : friend.getUid()) + "");
            params.addQueryStringParameter("lastItemId", "");

        } else {
            Card last = getLastCardItem(FriendsCard.class);
            if (last != null)
                friend = ((FriendsCard) last).getEntity();
            params.addQueryStringParameter("firstItemId", "");
            // On loading more, the oldest card's id is sent as lastItemId, with the same id choice
            // as on refresh.
            params.addQueryStringParameter("lastItemId", friend == null ? "" : (mIsFollowPage ? friend.getFollowedUid() : friend.getUid()) + "");
        }

        mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET, requests, params, callBack);
    }

    @Override
    protected String onDataLoadSuccess(ResponseInfo<String> responseInfo, boolean isRefresh, boolean isForceReload) {
        Gson gson = new Gson();
        FriendListResponseInfo info = gson.fromJson(responseInfo.result, FriendListResponseInfo.class);

        if (info.getStatus() > 0) {
            // Only a forced reload clears the list; otherwise results are appended after the
            // existing cards.
            if (isForceReload) {
                mCardList.clear();
            }

            final List<FriendsEntity> data = info.getData();

            for (FriendsEntity fe : data) {
                FriendsCard card = new FriendsCard(mContext);
                card.setEntity(fe);
                card.setFriendType(getArguments().getString("listType", ""));
                card.setActionBtnClickListener(this);
                mCardList.add(card);
            }
            mAdapter.notifyDataSetChanged();
            return null;
        } else {
            // Null means success. A status of 0 returns an empty string, and a negative status
            // returns the server's message.
            return info.getStatus() == 0 ? "" : info.getMessage();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.friends_action_btn:
                // The button's tag is cast to the card it belongs to.
                FriendsCard card = (FriendsCard) v.getTag();
                FriendsEntity fe = card.getEntity();

                RequestParams params = new RequestParams();

                if (mIsFollowPage) {
                    params.addQueryStringParameter("uid", "" + fe.getFollowedUid());
                    // requestType records the state before the request: 1 when already following
                    // (so this is an unfollow), 0 otherwise.
                    mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET,
                            card.isFollowed() ? "/user/unfollow" : "/user/follow",
                            params, new FollowRequestCallback(card, card.isFollowed() ? 1 : 0));
                } else {
                    params.addQueryStringParameter("uid", "" + fe.getUid());
                    mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET,
                            fe.isFriend() ? "/user/unfollow" : "/user/follow",
                            params, new FollowRequestCallback(card, fe.getInt("isfriend")));
                }
                break;
        }
    }

    /**
     * Applies one follow or unfollow reply to its card. requestType is the state before the
     * request.
     */
    private class FollowRequestCallback extends BaseRequestCallBack {
        private FriendsCard card;
        private int requestType;

        public FollowRequestCallback(FriendsCard card, int requestType) {
            super();
            this.card = card;
            this.requestType = requestType;
        }

        @Override
        public void onRequestSuccess(ResponseInfo<String> responseInfo) {
            Gson gson = new Gson();
            final BaseResponseInfo response = gson.fromJson(responseInfo.result, BaseResponseInfo.class);

            if (response.getStatus() > 0) {
                // status is the new state. status - requestType gives the count change: 0 becomes
                // 1 gives +1, and 1 becomes 0 gives -1.
                int status = requestType == 0 ? 1 : 0;
                FriendsEntity entity = card.getEntity();
                // Only the fan page keeps the state in the entity; the follow page keeps it only
                // in the card's followed flag.
                if (!mIsFollowPage) entity.putInt("isfriend", status);

                card.setFollowed(status == 1);
                card.setEntity(entity);

                updateTitle(status - requestType);

                mAdapter.notifyDataSetChanged();
            }

            // The server's message is shown whether the status was positive or not.
            SolidToast.make(getActivity(), response.getMessage()).show();
        }

        @Override
        public void onRequestFailed(HttpException error, String msg) {
            SolidToast.make(getActivity(), msg).show();
        }
    }
}
