/*
 * Lists the apps a user has rated, reusing ApkListFragment's setup and broadcast handling but with
 * ApkRateCard cards. onDataLoadStart pages "/user/getApkRatingList" for the uid argument, and
 * onDataLoadSuccess merges the reply into the card list the same way the parent does. Each new
 * card sends its button clicks to onClick. A click on a card's action button sends "/apk/rating"
 * with that apk's id, and RateCancelCallback removes the card and shows a confirmation when the
 * server reports success.
 */
package com.braritro.market.fragment.apk;

import android.view.View;
import android.widget.Toast;

import com.braritro.market.R;
import com.braritro.market.card.ApkRateCard;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.fragment.BaseCardListFragment;
import com.braritro.market.responseInfo.ApkListResponseInfo;
import com.braritro.market.responseInfo.BaseRequestCallBack;
import com.braritro.market.responseInfo.BaseResponseInfo;
import com.braritro.market.widget.SolidToast;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.Iterator;
import java.util.List;

public class ApkRateListFragment extends ApkListFragment {

    @Override
    protected void onDataLoadStart(RequestParams params, BaseCardListFragment.DataRequestCallBack callBack) {
        // uid defaults to 0 when absent; unlike the parent, no apkType, rankType or list-type keys
        // are sent.
        params.addQueryStringParameter("uid", "" + getArguments().getInt("uid", 0));

        ApkEntity apkEntity = null;
        // Same paging rule as the parent, keyed on rate cards: a refresh sends the first card's id
        // and paging sends the last card's id, each empty when there is no such card.
        if (callBack.isRefresh()) {
            final Card card = getFirstCardItem(ApkRateCard.class);

            if (card != null) {
                apkEntity = ((ApkRateCard) card).getEntity();
            }

            params.addQueryStringParameter("firstItemId", apkEntity == null ? "" : "" + apkEntity.getId());
            params.addQueryStringParameter("lastItemId", "");
        } else {
            final Card card = getLastCardItem(ApkRateCard.class);
            if (card != null) {
                apkEntity = ((ApkRateCard) card).getEntity();
            }

            params.addQueryStringParameter("firstItemId", "");
            params.addQueryStringParameter("lastItemId", apkEntity == null ? "" : "" + apkEntity.getId());
        }

        mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET, "/user/getApkRatingList", params, callBack);
    }

    @Override
    protected String onDataLoadSuccess(ResponseInfo<String> responseInfo, boolean isRefresh, boolean isAutoRefresh) {
        String errorMsg = null;

        ApkListResponseInfo responseData = new Gson().fromJson(responseInfo.result, ApkListResponseInfo.class);

        final int status = responseData.getStatus();
        if (status > 0) {
            List<ApkEntity> apkList = responseData.getData();

            int newDataCount = apkList.size();
            int oldDataCount = mCardList.size();
            if (newDataCount > 0 && oldDataCount > 0) {
                // 因为自动刷新返回的数据可能有重叠, 需要去掉重叠数据
                // 本地超过20条时, 以第20条为界对比
                int borderIndex = 0;
                // Same overlap rule as the parent: the border is 19 above 20 cards and the last
                // index otherwise. The top card is dropped only when the reply size equals that
                // border and the reply's last id matches the card there.
                if (oldDataCount > 20) {
                    borderIndex = 19;
                } else {
                    borderIndex = oldDataCount - 1;
                }

                if (newDataCount == borderIndex) {
                    if (apkList.get(newDataCount - 1).getId() == ((ApkRateCard) mCardList.get(borderIndex)).getEntity().getId()) {
                        mCardList.remove(0);
                    }
                }
            }

            // 重叠数据检测
            Iterator<Card> iterator;
            for (int i = 0; i < apkList.size(); i++) {
                ApkEntity newEntity = apkList.get(i);

                iterator = mCardList.iterator();
                ApkRateCard oldCard;
                while (iterator.hasNext()) {
                    // Every card is cast to ApkRateCard, so the list must contain only rate cards.
                    oldCard = (ApkRateCard) iterator.next();
                    if (oldCard.getEntity().getId() == newEntity.getId()) {
                        iterator.remove();
                    }
                }
            }

            final int position = getFirstCardItemPosition(ApkRateCard.class);
            for (int i = 0; i < apkList.size(); i++) {
                ApkRateCard apkCard = new ApkRateCard(mContext);
                apkCard.setEntity(apkList.get(i));
                // Each card's button clicks come back to this fragment's onClick, which finds the
                // card through the view tag.
                apkCard.setBtnClickListener(this);

                if (isRefresh) {
                    mCardList.add(position + i, apkCard);
                } else {
                    mCardList.add(apkCard);
                }
            }

            mAdapter.notifyDataSetChanged();
        } else {
            errorMsg = status == 0 ? "" : responseData.getMessage();
        }

        return errorMsg;
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs first for every view.
        super.onClick(v);

        if (v.getId() == R.id.card_item_action_button) {
            RequestParams params = new RequestParams();

            // The button's tag must be its ApkRateCard; the request carries only the apk id.
            ApkRateCard card = (ApkRateCard) v.getTag();
            params.addQueryStringParameter("id", "" + card.getEntity().getId());

            // The handler field is overwritten, so it refers only to the latest request.
            mHttpHandler = getHttpUtils().send(
                    HttpRequest.HttpMethod.GET, "/apk/rating", params, new RateCancelCallback(card));
        }
    }

    /**
     * Carries the card from the click, so that same card can be removed when the reply arrives.
     */
    private class RateCancelCallback extends BaseRequestCallBack {

        ApkRateCard mCard;

        public RateCancelCallback(ApkRateCard card) {
            super();
            mCard = card;
        }

        @Override
        public void onRequestSuccess(ResponseInfo<String> responseInfo) {
            BaseResponseInfo responseData = new Gson().fromJson(responseInfo.result, BaseResponseInfo.class);

            // Status above 0 removes the card and confirms, status below 0 shows the server's
            // message, and status 0 does nothing.
            if (responseData.getStatus() > 0) {
                mCardList.remove(mCard);

                SolidToast.make(getActivity(), R.string.msg_apk_rating_canceled).show();

                mAdapter.notifyDataSetChanged();
            } else if (responseData.getStatus() < 0) {
                Toast.makeText(mContext, responseData.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRequestFailed(HttpException e, String s) {
            // Shows the error string passed in by the HTTP layer.
            Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
        }

    }
}
