/*
 * Lists one kind of notification feed, chosen by mListType, and reuses FeedListFragment to parse
 * and show the results. It supplies its own paging parameters and endpoint. Each successful load
 * also starts the pull service with the PULL_REFRESH action before the parent class handles the
 * response.
 */
package com.braritro.market.fragment.user;

import android.os.Bundle;

import com.braritro.market.R;
import com.braritro.market.card.FeedCard;
import com.braritro.market.entity.FeedEntity;
import com.braritro.market.fragment.feed.FeedListFragment;
import com.braritro.market.util.NotificationUtils;
import com.braritro.market.util.ServiceUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import it.gmariotti.cardslib.library.internal.Card;

public class NoticeFeedListFragment extends FeedListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on creation, before any data load, passing the launcher notification drawable id.
        NotificationUtils.cancel(mContext, R.drawable.ic_launcher_notification);
    }


    @Override
    protected void onDataLoadStart(RequestParams params,DataRequestCallBack callBack) {
        // A refresh sends the first FeedCard's id as firstItemId, and load-more sends the last
        // FeedCard's id as lastItemId. Either id is an empty string when no such card exists.
        if (callBack.isRefresh()) {
            FeedEntity firstFeed = null;
            if (mCardList.size() > 0) {
                Card firstCard = getFirstCardItem(FeedCard.class);
                if (firstCard != null) {
                    firstFeed = ((FeedCard)firstCard).getEntity();
                }
            }
            params.addQueryStringParameter("firstItemId",firstFeed == null? "" : "" + firstFeed.getId());
            params.addQueryStringParameter("lastItemId","");
        } else {
            FeedEntity lastFeed = null;
            Card lastCard = getLastCardItem(FeedCard.class);
            if (lastCard != null) {
                lastFeed = ((FeedCard)lastCard).getEntity();
            }
            params.addQueryStringParameter("firstItemId","");
            params.addQueryStringParameter("lastItemId",lastFeed == null ? "" : "" + lastFeed.getId());
        }
        // The at-me path is the default, so any mListType other than the three handled values
        // still loads the at-me list.
        String path = "/notification/getAtMeList";
        if (mListType.equals("atMe")) {
            path = "/notification/getAtMeList";
        } else if (mListType.equals("atCommentMe")) {
            path = "/notification/getAtCommentMeList";
        } else if (mListType.equals("commentMe")) {
            path = "/notification/getCommentMeList";
        }
        mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET,path,params, callBack);
    }

    @Override
    protected String onDataLoadSuccess(ResponseInfo<String> responseInfo,boolean isRefresh, boolean isHttpCache) {
        // Started on every successful response, whatever status the parent later reads from it.
        ServiceUtils.startPullService(mContext,"com.braritro.market.action.PULL_REFRESH");
        return super.onDataLoadSuccess(responseInfo, isRefresh, isHttpCache);
    }
}
