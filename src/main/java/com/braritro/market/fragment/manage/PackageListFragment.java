/*
 * Shows one kind of installed-package list as cards, picking the kind from the fragment's
 * "listType" argument. onDataLoad asks PackageService's package manager for ApkEntity lists, and
 * loadDataList wraps each list in a SimpleListHeaderCard followed by one PackageCard per entity.
 * Sort choices from the options menu or a message bundle set mSortType and mSortTypeTitleId, which
 * the next load passes to the queries and shows in the header title. Package broadcasts either
 * update the matching card in place or ask for a refresh, and clickable header links start bulk
 * upgrade or ignore actions.
 */
package com.braritro.market.fragment.manage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.adapter.SimpleCardArrayAdapter;
import com.braritro.market.card.PackageCard;
import com.braritro.market.card.SimpleListHeaderCard;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.service.PackageService;
import com.braritro.market.util.NotificationUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.widget.ClickableURLSpan;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnURLClickListener and passes itself to StringUtils.getClickableText, so clicks on
 * the header links come back to onURLClick.
 */
public class PackageListFragment extends BaseFragment implements ClickableURLSpan.OnURLClickListener {

    private CardListView mListView;
    private SimpleCardArrayAdapter mAdapter;
    /**
     * Cleared and refilled in place on each load, and this same instance is given to the adapter
     * when the adapter is created.
     */
    private List<Card> mCardList;
    /**
     * Chooses the query, the header and page titles, and whether the sort menu appears.
     */
    private String mListType;

    /**
     * "default" is also passed to the queries; while it is set, the header title has no sort
     * label.
     */
    private String mSortType = "default";
    /**
     * String resource for the sort label. It stays 0 until a sort is chosen and is read only when
     * mSortType is not "default".
     */
    private int mSortTypeTitleId = 0;

    private View mAlertLayout;
    private TextView mAlertMessageView;
    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // onPackageServiceBroadcastReceive looks up a card by id for the first three actions and
        // refreshes for any other action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.braritro.market.action.PACKAGE_INSTALL");
        intentFilter.addAction("com.braritro.market.action.PACKAGE_UNINSTALL");
        intentFilter.addAction("com.braritro.market.action.PACKAGE_DOWNLOAD");
        intentFilter.addAction("com.braritro.market.action.PACKAGE_ADDED");
        intentFilter.addAction("com.braritro.market.action.PACKAGE_REMOVED");
        intentFilter.addAction("com.braritro.market.action.PACKAGE_CHANGED");
        setServiceBroadcastReceiverIntentFilter(intentFilter);

        super.onCreate(savedInstanceState);

        mContext = getActivity();

        // Keeps a list that already exists rather than replacing it.
        if (mCardList == null) {
            mCardList = new ArrayList<>();
        }

        // Arguments must be set before onCreate runs. A missing key falls back to "packageManage".
        mListType = getArguments().getString("listType", "packageManage");

        // Only the upgrade list shows its pending count in the title before the first load. The
        // setTitle override formats this as title(count).
        if (mListType.equals("packageUpgrade")) {
            setTitle(getTitleResId(), PackageService.getPackageManagerPro().getPackageUpgradeCount());
        } else {
            setTitle(getTitleResId());
        }

        setHasOptionsMenu(true);

        // Passes the launcher icon resource id as the notification to cancel.
        NotificationUtils.cancel(mContext, R.drawable.ic_launcher);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout params on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_card_list, null);

        mListView = (CardListView) view.findViewById(R.id.base_fragment_list);
        mListView.setPadding(0, 0, 0, 0);

        mAlertLayout = view.findViewById(R.id.base_alert_layout);
        mAlertMessageView = (TextView) view.findViewById(R.id.base_alert_message);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the view is rebuilt after a load has already run, the existing adapter is attached
        // to the new list view.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void onDataLoad(boolean isForceReload) {
        // Skips the load when the fragment is not attached, because getString and the views need
        // an attached fragment.
        if (mCardList != null && isAdded()) {
            mCardList.clear();
            // Hidden at the start of each load; only the upgrade list with nothing pending and
            // nothing ignored shows it again.
            mAlertLayout.setVisibility(View.GONE);

            int count = 0;
            if (mListType.equals("packageUpgrade")) {
                List<ApkEntity> list = PackageService.getPackageManagerPro().getUpgradePackageList("upgradeTime");
                count = list.size();

                List<ApkEntity> ignoredList = PackageService.getPackageManagerPro().getIgnoredPackageList("ignoredTime");

                // If there are no upgrades but some ignored entries, the empty upgrade section
                // still gets a header, retitled to the no-pending message. For example, 0 upgrades
                // and 3 ignored give that header, then the ignored header and 3 cards.
                if (list.size() > 0 || ignoredList.size() > 0) {
                    if (count == 0) {
                        loadDataList(list, R.string.title_package_upgrade, R.string.btn_upgrade)
                                .setTitle(R.string.msg_no_pending_upgrade);
                    } else { // count > 0
                        SimpleListHeaderCard listHeaderCard = loadDataList(list, R.string.title_package_upgrade, R.string.btn_upgrade);
                        // The bulk-action link is added only when the section has more than one
                        // entry.
                        if (list.size() > 1) {
                            listHeaderCard.setSecondaryTitle(
                                    StringUtils.getClickableText(
                                            getString(R.string.package_list_upgrade_action_header), this)
                            );
                        }
                    }

                    if (ignoredList.size() > 0) {
                        SimpleListHeaderCard listHeaderCard = loadDataList(ignoredList, R.string.title_package_upgrade_ignored, R.string.btn_upgrade_unignore);
                        if (ignoredList.size() > 1) {
                            listHeaderCard.setSecondaryTitle(
                                    StringUtils.getClickableText(
                                            getString(R.string.package_list_upgrade_ignore_action_header), this)
                            );
                        }
                    }

                } else {
                    mAlertLayout.setVisibility(View.VISIBLE);
                    mAlertMessageView.setText(R.string.msg_no_pending_upgrade);
                }

            } else if (mListType.equals("packageUpgradeIgnored")) {
                List<ApkEntity> ignoredList = PackageService.getPackageManagerPro().getIgnoredPackageList("ignoredTime");
                count = ignoredList.size();
                // Here the count covers only the ignored entries.
                loadDataList(ignoredList, R.string.title_package_upgrade_ignored, R.string.btn_upgrade_unignore);

            } else if (mListType.equals("packageAll")) {
                //app list
                List<ApkEntity> list = PackageService.getPackageManagerPro().getAllPackageList(mSortType);
                count = list.size();
                loadDataList(list, R.string.title_package_app, R.string.btn_uninstall);

            } else if (mListType.equals("packageSystemApp")) {
                List<ApkEntity> list = PackageService.getPackageManagerPro().getSystemPackageList(mSortType);
                count = list.size();
                loadDataList(list, R.string.title_package_system_app, R.string.btn_open);
            } else if (mListType.equals("packageUserApp")) {
                List<ApkEntity> list = PackageService.getPackageManagerPro().getUserPackageList(mSortType);
                count = list.size();
                loadDataList(list, R.string.title_package_user_app, R.string.btn_uninstall);
            } else if (mListType.equals("packageUninstall")) {
                // Uses the same user-package query, header title and action as "packageUserApp".
                List<ApkEntity> list = PackageService.getPackageManagerPro().getUserPackageList(mSortType);
                count = list.size();
                loadDataList(list, R.string.title_package_user_app, R.string.btn_uninstall);
            } else if (mListType.equals("packageManage")) {
                // do nothing
            } else {
                List<ApkEntity> list = PackageService.getPackageManagerPro().getUserPackageList(mSortType);
                count = list.size();
                loadDataList(list, R.string.title_package_user_app, R.string.btn_uninstall);
            }

            // The override ignores the 0 title id and builds the title from getTitleResId plus
            // count. For example, 12 user apps give "<uninstall title>(12)". "packageManage"
            // always shows (0).
            setTitle(0, count);

            // The first successful load creates the adapter. Its inner view type count of 2
            // matches the two card classes this fragment adds.
            if (mAdapter == null) {
                mAdapter = new SimpleCardArrayAdapter(mContext, mCardList);
                mAdapter.setInnerViewTypeCount(2);
                mListView.setAdapter(mAdapter);
            } else {
                notifyDataSetChanged();
            }

            // A forced reload jumps back to the top of the list.
            if (isForceReload) {
                mListView.setSelection(0);
            }

            // The base class is called only when the guard above passed.
            super.onDataLoad(isForceReload);
        }
    }

    /**
     * Appends a header and then one card per entity to mCardList, and returns the header so
     * callers can retitle it or add a secondary title. Callers must have cleared the list first,
     * because sections pile up in the order they are loaded.
     */
    public SimpleListHeaderCard loadDataList(List<ApkEntity> packageList, int listTypeTitleId, int actionTextId) {

        //List 头部
        SimpleListHeaderCard listHeaderCard = new SimpleListHeaderCard(mContext);
        listHeaderCard.setDefaultCardHeader();
        // Placeholder title that is always overwritten below, once the count is known.
        listHeaderCard.setTitle(R.string.msg_loading);
        mCardList.add(listHeaderCard);

        for (ApkEntity apkEntity : packageList) {
            PackageCard card = new PackageCard(mContext);
            card.setActionTextResId(actionTextId);
            card.setEntity(apkEntity);
            mCardList.add(card);
        }
        //设置头部标题
        if (!"default".equals(mSortType)
                && (listTypeTitleId == R.string.title_package_user_app || listTypeTitleId == R.string.title_package_uninstall)) {
            listHeaderCard.setTitle(
                    R.string.package_list_header,
                    packageList.size(),
                    mContext.getString(listTypeTitleId) + "(" + mContext.getString(mSortTypeTitleId) + ")");
        } else {
            listHeaderCard.setTitle(
                    R.string.package_list_header,
                    packageList.size(),
                    mContext.getString(listTypeTitleId));
        }

        return listHeaderCard;
    }

    /**
     * Does nothing until the first load has created the adapter.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Note that "packageUserApp" maps to the uninstall title here, while its header in onDataLoad
     * uses the user-app title.
     */
    private int getTitleResId() {
        int titleStringId;

        switch (mListType) {
            case "packageSystemApp":
                titleStringId = R.string.title_package_system_app;
                break;
            case "packageUserApp":
                titleStringId = R.string.title_package_uninstall;
                break;
            case "packageUninstall":
                titleStringId = R.string.title_package_uninstall;
                break;
            case "packageUpgrade":
                titleStringId = R.string.title_package_upgrade;
                break;
            case "packageUpgradeIgnored":
                titleStringId = R.string.title_package_upgrade_ignored;
                break;
            case "packageManage":
                titleStringId = R.string.title_package_app;
                break;
            case "packageAll":
            default:
                titleStringId = R.string.title_package_app;
        }

        return titleStringId;
    }

    @Override
    protected void onMessageDataHandle(Bundle data) {

        // Each key is checked on its own, so a bundle may update the label, the sort, or both.
        if (data.containsKey("sortTypeTitleId")) {
            mSortTypeTitleId = data.getInt("sortTypeTitleId");
        }
        if (data.containsKey("sortType")) {
            mSortType = data.getString("sortType");
        }
    }

    @Override
    public void setTitle(int titleId, Object... formatArgs) {
        // Any format argument replaces the title with the list-type title plus the first argument
        // in parentheses, and titleId is ignored. Only a call with no arguments reaches the base
        // implementation.
        if (formatArgs != null && formatArgs.length >= 1) {
            setTitle(getString(getTitleResId()) + "(" + formatArgs[0] + ")");
        } else {
            super.setTitle(titleId, formatArgs);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The upgrade lists get no sort menu; their queries use fixed orders ("upgradeTime",
        // "ignoredTime") instead of mSortType.
        if (!mListType.equals("packageUpgrade") && !mListType.equals("packageUpgradeIgnored")) {
            inflater.inflate(R.menu.package_manager, menu);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each case sets the label resource and the sort key together, so the header always shows
        // the matching label. Unknown ids leave both as they were.
        switch (item.getItemId()) {
            case R.id.action_sort_firstInstallTime:
                mSortTypeTitleId = R.string.action_sort_firstInstallTime;
                mSortType = "firstInstallTime";
                break;
            case R.id.action_sort_lastUpdateTime:
                mSortTypeTitleId = R.string.action_sort_lastUpdateTime;
                mSortType = "lastUpdateTime";
                break;
            case R.id.action_sort_fileSize:
                mSortTypeTitleId = R.string.action_sort_fileSize;
                mSortType = "fileSize";
                break;
            case R.id.action_sort_title:
                mSortTypeTitleId = R.string.action_sort_title;
                mSortType = "title";
                break;
            case R.id.action_sort_packageName:
                mSortTypeTitleId = R.string.action_sort_packageName;
                mSortType = "packageName";
                break;
            default:
                break;
        }

        // Posted for every selected item, including ids that matched no sort case.
        sendEmptyMessage(259);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPackageServiceBroadcastReceive(Context context, Intent intent) {

        // Broadcasts that arrive before the first load created the adapter are dropped.
        if (mAdapter != null) {
            switch (intent.getAction()) {
                case "com.braritro.market.action.PACKAGE_INSTALL":
                case "com.braritro.market.action.PACKAGE_UNINSTALL":
                case "com.braritro.market.action.PACKAGE_DOWNLOAD":
                    // If no card has the broadcast id, the whole list is refreshed. Otherwise the
                    // card handles the event itself, and the flag is true only while the fragment
                    // is resumed, visible to the user and the item is on screen.
                    String id = intent.getStringExtra("id");
                    PackageService.PackageComponent component = mAdapter.getItemAsPackageComponent(id);
                    if (component == null) {
                        notifyRefreshData(false);
                    } else {
                        component.handlePackageEvent(context, intent,
                                isResumed() && isVisibleToUser() && mAdapter.isVisibleItem(id));
                    }
                    break;
                // Package added, removed and changed always trigger a full refresh.
                default:
                    notifyRefreshData(false);
                    break;
            }
        }
    }

    @Override
    public void onURLClick(View view, ClickableURLSpan clickableURLSpan) {
        // Empty hrefs are ignored. Internal URIs are dispatched by host, and unknown hosts do
        // nothing.
        String href = clickableURLSpan.getURL();
        if (!TextUtils.isEmpty(href)) {
            Uri uri = Uri.parse(href);
            if (StringUtils.isInternalUri(uri)) {
                switch (uri.getHost()) {
                    case "packageUpgradeAll":
                        PackageService.getPackageManagerPro().upgradePackageAll();
                        break;
                    case "packageIgnoreUpgradeAll":
                        PackageService.getPackageManagerPro().ignoreUpgradePackageAll();
                        break;
                    case "packageUnignoreUpgradeAll":
                        PackageService.getPackageManagerPro().unignoreUpgradePackageAll();
                        break;
                }
            }
        }
    }

    @Override
    public void scrollToTop() {
        // mListView is null until onCreateView has run.
        if (mListView != null) {
            mListView.smoothScrollToPosition(0);
        }
    }
}
