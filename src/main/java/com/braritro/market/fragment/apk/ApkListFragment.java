/*
 * Lists apps as cards for one list type, such as "update", "rank", "cat", "tag", "search",
 * "followApk" or "developer", on top of the paging and card handling in BaseCardListFragment.
 * onCreate hands over a filter of package actions and reads the type, search key and toast margin
 * from the arguments. List kinds with a sort order get a spinner header that clears the list and
 * reloads when the choice changes. onDataLoadStart builds the query, and onDataLoadSuccess parses
 * the reply, drops cards whose ids reappear and inserts the new cards. Package broadcasts go to
 * the matching card's package component.
 */
package com.braritro.market.fragment.apk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.braritro.market.R;
import com.braritro.market.card.ApkCard;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.fragment.BaseCardListFragment;
import com.braritro.market.responseInfo.ApkListResponseInfo;
import com.braritro.market.service.PackageService;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.Iterator;
import java.util.List;

public class ApkListFragment extends BaseCardListFragment {

	private int mApkType = 0;
	private int mRankTypeSelectedItem = 0;

	/**
	 * Sort key sent as rankType; replaced by an entry of app_rank_types_keys when the spinner
	 * choice changes.
	 */
	private String mRankType = "up";
	private String mSearchKey = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.braritro.market.action.PACKAGE_INSTALL");
		filter.addAction("com.braritro.market.action.PACKAGE_UNINSTALL");
		filter.addAction("com.braritro.market.action.PACKAGE_DOWNLOAD");
		filter.addAction("com.braritro.market.action.PACKAGE_ADDED");
		filter.addAction("com.braritro.market.action.PACKAGE_REMOVED");
		filter.addAction("com.braritro.market.action.PACKAGE_CHANGED");
		filter.addAction("com.braritro.market.action.PACKAGE_UPGRADE_SCANNED");
		setServiceBroadcastReceiverIntentFilter(filter);

		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		// Without arguments, the list has apkType 0, which sends no type filter, and an empty
		// search key.
		if (arguments == null) {
			mApkType = 0;
			mSearchKey = "";
		} else {
			mApkType = arguments.getInt("apkType", 0);
			mSearchKey = getArguments().getString("search", "");
			setToastTopMargin(arguments.getInt("marginHeaderHeight", 0));
		}

		mAdapter.setInnerViewTypeCount(3);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Only rank, category and tag lists take a sort order; the header is added before
		// super.onViewCreated runs.
		if (mListType != null && (mListType.equals("rank") || mListType.equals("cat") || mListType.equals("tag"))) {
			attachListViewRankHeader();
		}

		super.onViewCreated(view, savedInstanceState);
	}

	public void setApkType(int apkType) {
		mApkType = apkType;
	}

	public void setSearchKey(String searchKey) {
		mSearchKey = searchKey;
	}

	private void attachListViewRankHeader() {
		mListView.setPadding(0, 0, 0, 0);

		View headerView = View.inflate(mContext, R.layout.view_spinner_list_header, null);
		Spinner headerListSpinner = (Spinner) headerView.findViewById(R.id.spinner_header_spinner);

		final String[] rankTitles = getResources().getStringArray(R.array.titles_app_rank_types);
		final String[] rankTypes = getResources().getStringArray(R.array.app_rank_types_keys);
		// Rank lists offer every sort title, while category and tag lists offer only the first
		// five, so a spinner position still indexes the same entry of rankTypes.
		if (mListType.equals("rank")) {
			headerListSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, rankTitles));
		} else {
			String[] filtedRankTitles = new String[] { rankTitles[0], rankTitles[1], rankTitles[2], rankTitles[3], rankTitles[4] };
			headerListSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, filtedRankTitles));
		}

		// mRankTypeSelectedItem outlives the view, so a rebuilt header shows the earlier choice.
		headerListSpinner.setSelection(mRankTypeSelectedItem);
		headerListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner also reports its starting selection; this check keeps that call from
				// clearing the list and reloading.
				if (mRankTypeSelectedItem != position) {
					mRankTypeSelectedItem = position;
					mRankType = rankTypes[mRankTypeSelectedItem];

					mCardList.clear();

					notifyLoadData(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Not selectable, so the header row is not treated as a list item.
		mListView.addHeaderView(headerView, null, false);
	}

	@Override
	protected void onDataLoad(boolean isForce) {
		// Nothing loads until a list type is set.
		if (!TextUtils.isEmpty(mListType)) {
			// A forced search empties the old results first, so a new query does not mix with the
			// previous one.
			if (isForce && mListType.equals("search")) {
				if (mCardList != null) {
					mCardList.clear();
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}

			super.onDataLoad(isForce);
		}
	}

	@Override
	protected void onDataLoadStart(RequestParams params, DataRequestCallBack callBack) {
		String listUrl = "/apk/getApkList";

		// Type 0 or below sends no type filter.
		if (mApkType > 0) {
			params.addQueryStringParameter("apkType", "" + mApkType);
		}

		if (mListType.equals("cat")) {
			params.addQueryStringParameter("catId", "" + getArguments().getInt("catId"));
			params.addQueryStringParameter("rankType", mRankType);
		} else if (mListType.equals("tag")) {
			params.addQueryStringParameter("tag", getArguments().getString("tag"));
			params.addQueryStringParameter("rankType", mRankType);
		} else if (mListType.equals("rank")) {
			params.addQueryStringParameter("rankType", mRankType);
		} else if (mListType.equals("search")) {
			params.addQueryStringParameter("q", mSearchKey);
		} else if (mListType.equals("followApk")) {
			// The follow list uses another endpoint, keyed by the uid argument, which defaults to
			// 0.
			listUrl = "/user/getApkFollowList";
			params.addQueryStringParameter("uid", "" + getArguments().getInt("uid", 0));
		} else if (mListType.equals("developer")) {
			params.addQueryStringParameter("developer", getArguments().getString("developer"));
		}

		ApkEntity apkEntity = null;
		// A refresh asks relative to the first apk card's id, and paging relative to the last
		// card's id. With no apk card the id is empty, e.g. the first load of an empty list sends
		// both ids as "".
		if (callBack.isRefresh()) {
			Card firstCard = getFirstCardItem(ApkCard.class);
			if (firstCard != null) {
				apkEntity = ((ApkCard) firstCard).getEntity();
			}

			params.addQueryStringParameter("firstItemId", apkEntity == null ? "" : "" + apkEntity.getId());
			params.addQueryStringParameter("lastItemId", "");
		} else {
			Card lastCard = getLastCardItem(ApkCard.class);
			if (lastCard != null) {
				apkEntity = ((ApkCard) lastCard).getEntity();
			}

			params.addQueryStringParameter("firstItemId", "");
			params.addQueryStringParameter("lastItemId", apkEntity == null ? "" : "" + apkEntity.getId());
		}

		mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET, listUrl, params, callBack);
	}

	@Override
	protected String onDataLoadSuccess(ResponseInfo<String> responseInfo, boolean isRefresh, boolean isAutoRefresh) {
		String errorMsg = null;

		ApkListResponseInfo responseData = new Gson().fromJson(responseInfo.result, ApkListResponseInfo.class);

		final int status = responseData.getStatus();
		// A positive status means data; status 0 returns an empty error string, and a negative
		// status returns the server's message.
		if (status > 0) {
			List<ApkEntity> apkList = responseData.getData();

			int newDataCount = apkList.size();
			int oldDataCount = mCardList.size();
			if (newDataCount > 0 && oldDataCount > 0) {
				// 因为自动刷新返回的数据可能有重叠, 需要去掉重叠数据
				// 本地超过20条时, 以第20条为界对比
				int borderIndex = 0;
				// Border index example: with 30 cards it is 19; with 5 cards it is 4. The top card
				// is removed only when the reply size equals that index and the reply's last id
				// matches the card there, e.g. 5 old cards and 4 new ones.
				if (oldDataCount > 20) {
					borderIndex = 19;
				} else {
					borderIndex = oldDataCount - 1;
				}

				if (newDataCount == borderIndex) {
					if (apkList.get(newDataCount - 1).getId() == ((ApkCard) mCardList.get(borderIndex)).getEntity().getId()) {
						mCardList.remove(0);
					}
				}
			}

			// 重叠数据检测
			Iterator<Card> iterator;
			// Removes every existing card whose id appears in the reply, so overlapping items are
			// replaced rather than duplicated. Each card is cast to ApkCard, so the list must hold
			// only apk cards.
			for (ApkEntity newEntity : apkList) {
				iterator = mCardList.iterator();

				ApkCard oldCard;
				while (iterator.hasNext()) {
					oldCard = (ApkCard) iterator.next();
					if (oldCard.getEntity().getId() == newEntity.getId()) {
						iterator.remove();
					}
				}
			}

			// Taken after the removals; on refresh, the new cards go in reply order from there,
			// e.g. from position 0 three items land at 0, 1 and 2.
			final int position = getFirstCardItemPosition(ApkCard.class);
			for (int i = 0; i < newDataCount; i++) {
				ApkCard apkCard = new ApkCard(mContext);
				ApkEntity apkEntity = apkList.get(i);
				apkCard.setEntity(apkEntity);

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
	public void onPackageServiceBroadcastReceive(Context context, Intent intent) {
		if (mAdapter != null) {
			String id = intent.getStringExtra("id");
			// Only an intent with an id whose card exposes a package component is handled.
			if (!TextUtils.isEmpty(id)) {
				PackageService.PackageComponent packageComponent = mAdapter.getItemAsPackageComponent(id);
				if (packageComponent != null) {
					boolean isPackageAction = false;

					boolean isVisibleItem = mAdapter.isVisibleItem(id);
					// A visible card acts on the event only while the fragment is resumed and
					// shown; otherwise the adapter is flagged to update visible items later. In
					// every handled case the component still receives the event, with the action
					// flag false unless that condition holds.
					if (isVisibleItem) {
						if (isResumed() && isVisibleToUser()) {
							isPackageAction = true;
						} else {
							mAdapter.setVisibleItemLazyChanged(true);
						}
					}

					packageComponent.handlePackageEvent(context, intent, isPackageAction);
				}
			}
		}
	}

}
