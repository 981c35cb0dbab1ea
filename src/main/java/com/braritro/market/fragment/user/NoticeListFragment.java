/*
 * Shows system notices as NoticeCard items from /notification/getNotificationList, using the same
 * first-id and last-id cursor paging as the feed lists. onDataLoadSuccess parses the reply itself
 * and merges the cards into mCardList. It restarts the pull service only when the status is
 * positive.
 */
package com.braritro.market.fragment.user;

import android.os.Bundle;

import com.braritro.market.R;
import com.braritro.market.card.NoticeCard;
import com.braritro.market.entity.NoticeEntity;
import com.braritro.market.fragment.BaseCardListFragment;
import com.braritro.market.responseInfo.NoticeListResponseInfo;
import com.braritro.market.util.NotificationUtils;
import com.braritro.market.util.ServiceUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

public class NoticeListFragment extends BaseCardListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationUtils.cancel(mContext, R.drawable.ic_launcher_notification);
    }

    @Override
    protected void onDataLoadStart(RequestParams params,DataRequestCallBack callBack) {
        // The refresh cursor is the first NoticeCard's id, and the load-more cursor is the last
        // one's. An empty list sends empty strings.
        if (callBack.isRefresh()) {
            NoticeEntity firstNotice = null;
            if (mCardList.size() > 0) {
                Card firstCard = getFirstCardItem(NoticeCard.class);
                if (firstCard != null) {
                    firstNotice = ((NoticeCard)firstCard).getEntity();
                }
            }
            params.addQueryStringParameter("firstItemId",firstNotice == null ? "" : "" + firstNotice.getId());
            params.addQueryStringParameter("lastItemId","");
        } else {
            NoticeEntity lastNotice = null;
            Card lastCard = getLastCardItem(NoticeCard.class);
            if (lastCard != null) {
                lastNotice = ((NoticeCard)lastCard).getEntity();
            }
            params.addQueryStringParameter("firstItemId","");
            params.addQueryStringParameter("lastItemId",lastNotice == null ? "" : "" + lastNotice.getId());
        }
        String path = "/notification/getNotificationList";
        mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET,path,params, callBack);
    }

    @Override
    protected String onDataLoadSuccess(ResponseInfo<String> responseInfo,boolean isRefresh, boolean isHttpCache) {
        NoticeListResponseInfo response = new Gson().fromJson(responseInfo.result,NoticeListResponseInfo.class);
        int status = response.getStatus();
        String msg = null;
        if (status > 0) {
            List<NoticeEntity> noticeList = response.getData();
            // This first pass only removes cards equal to incoming notices, so the insert position
            // below is computed on the list after the duplicates are gone.
            for (NoticeEntity notice : noticeList) {
                NoticeCard card = new NoticeCard(mContext,R.layout.list_item_notice);
                card.setEntity(notice);
                int index = mCardList.indexOf(card);
                if (index > -1) {
                    mCardList.remove(index);
                }
            }
            // On refresh, inserts start at the index getFirstCardItemPosition gives for
            // NoticeCard, which leaves any cards before it in place. E.g. index 1 with notices
            // [A,B] puts A at 1 and B at 2. On load-more, pos is unused and cards are appended.
            int pos = isRefresh ? getFirstCardItemPosition(NoticeCard.class) : 0;
            for (int i = 0,len = noticeList.size(); i < len; i++) {
                // A new card is built here because the cards from the first pass served only as
                // lookup keys.
                NoticeCard card = new NoticeCard(mContext,R.layout.list_item_notice);
                card.setEntity(noticeList.get(i));
                if (isRefresh) {
                    mCardList.add(pos++,card);
                } else {
                    mCardList.add(card);
                }
            }
            mAdapter.notifyDataSetChanged();
            ServiceUtils.startPullService(mContext,"com.braritro.market.action.PULL_REFRESH");
        } else {
            // Null means success. Status 0 yields an empty string, and a negative status yields
            // the server's message.
            msg = status == 0? "" : response.getMessage();
        }
        return msg;
    }
}
