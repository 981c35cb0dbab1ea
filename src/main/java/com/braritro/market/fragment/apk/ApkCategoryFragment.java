/*
 * Shows the category list for one apk type in a single card. The type comes from the fragment
 * arguments in onCreate, the views are bound in onCreateView, and onDataLoad fetches
 * "/apk/getCategoryList" and builds a CategoryCard from the JSON reply. The card is kept in a
 * field, so when the view is recreated, onViewCreated reattaches it without a new request.
 * attachAlertLayout hides the alert overlay whenever the card holds items; otherwise it shows a
 * message with an optional retry button that calls notifyLoadData(true). The base class's loading
 * and loaded flags decide when onDataRefresh passes a load on.
 */
package com.braritro.market.fragment.apk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.card.CategoryCard;
import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.responseInfo.BaseRequestCallBack;
import com.braritro.market.responseInfo.CategoryResponseInfo;
import com.braritro.market.util.HttpUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import it.gmariotti.cardslib.library.view.CardView;

public class ApkCategoryFragment extends BaseFragment implements View.OnClickListener {

    private Context mContext;
    private ScrollView mScrollView;
    private CardView mCardView;

    private View mAlertLayout;
    private TextView mAlertMessageView;
    private Button mAlertActionButton;

    private CategoryCard mCategoryCard;

    /**
     * Category to request, read from the "apkType" argument, so arguments must be set before
     * onCreate runs.
     */
    private int mApkType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        mApkType = getArguments().getInt("apkType");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_app_category, null);

        mScrollView = (ScrollView) view.findViewById(R.id.app_category_container);

        mCardView = (CardView) view.findViewById(R.id.app_category_card);

        mAlertLayout = view.findViewById(R.id.base_alert_layout);

        mAlertMessageView = (TextView) view.findViewById(R.id.base_alert_message);
        mAlertActionButton = (Button) view.findViewById(R.id.base_alert_button);
        mAlertActionButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A card built by an earlier load outlives the view, so it is put back here instead of
        // being fetched again.
        if (mCategoryCard != null) {
            mCardView.setCard(mCategoryCard);
            mCardView.setVisibility(View.VISIBLE);
        }

        // Shows the loading text with no retry button, but only while there is no card or the card
        // is empty.
        attachAlertLayout(R.string.msg_loading, View.GONE);
    }

    /**
     * The data decides, not the caller: with, say, 3 categories the message and button arguments
     * are ignored and the overlay is hidden; with no card or an empty list, the given message and
     * button visibility are shown.
     */
    private void attachAlertLayout(int messageRes, int actionVisibility) {
        if (mCategoryCard != null && mCategoryCard.getList().size() > 0) {
            mAlertLayout.setVisibility(View.GONE);
        } else {
            mAlertMessageView.setText(messageRes);
            mAlertActionButton.setVisibility(actionVisibility);

            mAlertLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDataRefresh(boolean forceRefresh) {
        // forceRefresh is ignored: a load is passed on, always as forced, only while nothing is
        // loading and no load has succeeded, so after one success further refreshes do nothing.
        if (!isDataLoading() && !isDataLoaded()) {
            super.onDataRefresh(true);
        }
    }

    @Override
    protected void onDataLoad(boolean forceReload) {
        setDataLoading(true);

        RequestParams params = new RequestParams();
        // Sent as a decimal string, e.g. type 2 becomes "2".
        params.addQueryStringParameter("apkType", "" + mApkType);

        HttpUtils plugin = new HttpUtils();
        plugin.send(HttpRequest.HttpMethod.GET, "/apk/getCategoryList", params, new BaseRequestCallBack() {

            @Override
            public void onRequestSuccess(ResponseInfo<String> responseInfo) {
                CategoryResponseInfo categoryResponseInfo = new Gson().fromJson(responseInfo.result, CategoryResponseInfo.class);

                // Each success builds a new card from the reply's data, replacing any earlier one.
                mCategoryCard = new CategoryCard(mContext, mApkType);
                mCategoryCard.setList(categoryResponseInfo.getData());
                mCategoryCard.init();

                mCardView.setCard(mCategoryCard);
                mCardView.setVisibility(View.VISIBLE);

                // The failure text here is shown only when the reply had no categories, since a
                // non-empty list hides the overlay.
                attachAlertLayout(R.string.msg_load_failed, View.VISIBLE);

                setDataLoading(false);
                setDataLoaded(true);
            }

            @Override
            public void onRequestFailed(HttpException e, String s) {
                // Any earlier card stays on screen; the retry button appears only if there is
                // nothing to show.
                attachAlertLayout(R.string.msg_load_failed, View.VISIBLE);

                setDataLoading(false);
                // Leaving loaded false lets a later onDataRefresh try again.
                setDataLoaded(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_alert_button) {
            // The alert's retry button forces a new load through the base class.
            notifyLoadData(true);
        }
    }

    @Override
    public void scrollToTop() {
        // Null before onCreateView, so the scroll is skipped then.
        if (mScrollView != null) {
            mScrollView.smoothScrollTo(0, 0);
        }
    }

}
