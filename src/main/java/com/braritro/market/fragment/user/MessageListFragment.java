/*
 * Shows the user's message conversations as MessageCard items, paged from /message/getMessageList.
 * onDataLoadStart builds the GET request, and onDataLoadSuccess parses the JSON reply into cards
 * and merges them into the shared mCardList. onActivityResult rewrites one conversation from data
 * returned by a child screen and moves it to the top. The list is expected to hold only
 * MessageCard items, because onActivityResult casts every card it visits.
 */
package com.braritro.market.fragment.user;

import android.app.Activity;
import android.content.Intent;

import com.braritro.market.card.MessageCard;
import com.braritro.market.entity.MessageEntity;
import com.braritro.market.fragment.BaseCardListFragment;
import com.braritro.market.responseInfo.MessageResponseInfo;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

public class MessageListFragment extends BaseCardListFragment {


    @Override
    protected void onDataLoadStart(RequestParams params,DataRequestCallBack callBack) {
        // Only load-more requests send a cursor: lastItemId is the id of the last MessageCard, or
        // empty when there is none. A refresh adds neither parameter.
        if (!callBack.isRefresh()) {
            MessageCard lastCard = (MessageCard) getLastCardItem(MessageCard.class);
            MessageEntity lastMessage = lastCard == null ? null : lastCard.getEntity();
            params.addQueryStringParameter("firstItemId","");
            params.addQueryStringParameter("lastItemId",lastMessage == null ? "": "" + lastMessage.getId());
        }
        setRefreshTimeLimit(0);
        mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET,"/message/getMessageList",params,callBack);
    }

    @Override
    protected String onDataLoadSuccess(ResponseInfo<String> responseInfo,boolean isRefresh, boolean isHttpCache) {
        MessageResponseInfo response = new Gson().fromJson(responseInfo.result,MessageResponseInfo.class);
        int status = response.getStatus();
        String msg = null;
        if (status > 0) {
            List<MessageEntity> messageList = response.getData();
            int pos = 0;
            for (MessageEntity message : messageList) {
                MessageCard card = new MessageCard(mContext);
                card.setEntity(message);
                // indexOf relies on the card's equals, so a card already shown that equals the new
                // one is removed first and the conversation appears only once.
                int index = mCardList.indexOf(card);
                if (index > -1) {
                    mCardList.remove(index);
                }
                // A refresh inserts at 0, 1, 2 and so on, keeping the server's order above the
                // older cards; e.g. the page [A,B] puts A at 0 and B at 1. Load-more appends to
                // the end.
                if (isRefresh) {
                    mCardList.add(pos++,card);
                } else {
                    mCardList.add(card);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // Success returns null, status 0 returns an empty string, and a negative status
            // returns the server's message.
            msg = status == 0? "" : response.getMessage();
        }
        return msg;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // uid defaults to 0 when the extra is absent, so in that case only a card whose
            // receiver id is 0 would match.
            int receiverId = data.getIntExtra("uid",0);
            for (Card card : mCardList) {
                MessageCard messageCard = (MessageCard)card;
                if (receiverId == messageCard.getReceiverId()) {
                    // Update the conversation with the latest message and move it to the top
                    MessageEntity message = new MessageEntity();
                    message.putAll(messageCard.getEntity());
                    message.putString("message",data.getStringExtra("message"));
                    message.putLong("dateline",data.getLongExtra("dateline",0));
                    messageCard.setEntity(message);
                    // The list is changed during the for-each loop, and break follows at once, so
                    // the iterator is never advanced after the change.
                    mCardList.remove(messageCard);
                    mCardList.add(0,messageCard);
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.notifyDataSetChanged();
    }
}
