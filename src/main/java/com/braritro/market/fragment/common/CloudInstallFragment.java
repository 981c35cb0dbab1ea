/*
 * Lists the cloud-install tasks held by PullService's manager as cards, grouped under section
 * headers. A header panel holds a switch for the auto-download preference. The data is local, so
 * onDataRequest rebuilds the whole card list straight from the manager, and the HTTP hooks do
 * nothing. A PULL_CLOUD_INSTALL_CHANGED broadcast and the first view creation both trigger that
 * rebuild. The options menu lets the user remove every task.
 */
package com.braritro.market.fragment.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.braritro.market.R;
import com.braritro.market.app.AppPrefs;
import com.braritro.market.card.CloudInstallCard;
import com.braritro.market.card.SimpleListHeaderCard;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.fragment.BaseCardListFragment;
import com.braritro.market.service.PullService;
import com.braritro.market.util.NotificationUtils;
import com.braritro.market.util.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.List;

public class CloudInstallFragment extends BaseCardListFragment implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.braritro.market.action.PULL_CLOUD_INSTALL_CHANGED");
        // The filter goes to the base class before its onCreate runs. Its single action is the one
        // onServiceBroadcastReceive checks for.
        this.setServiceBroadcastReceiverIntentFilter(intentFilter);
        super.onCreate(savedInstanceState);
        // Two inner view types match the setType calls in onDataRequest: 0 for task cards and 1
        // for section headers.
        mAdapter.setInnerViewTypeCount(2);
        setHasOptionsMenu(true);
        // Cancels the notification identified by the cloud-download icon resource as soon as this
        // screen is created.
        NotificationUtils.cancel(mContext, R.drawable.ic_cloud_download_white_24dp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setDataLoadEnabled(false);
        View headerView = View.inflate(mContext, R.layout.view_quick_setting_panel, null);
        headerView.setBackgroundColor(UiUtils.getActionBarColor(mContext));
        Switch switchButton = (Switch) headerView.findViewById(R.id.quick_setting_switch);
        switchButton.setText(R.string.pref_description_auto_download_on_cloud_install);
        switchButton.setChecked(AppPrefs.autoDownloadOnCloudInstall());
        switchButton.setOnCheckedChangeListener(this);
        mListView.setPadding(0, 0, 0, 0);
        // Added with null data and isSelectable false, so the switch panel scrolls with the list
        // but cannot be clicked as a list item.
        mListView.addHeaderView(headerView, null, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load is a forced refresh, issued once the view exists so onDataRequest finds
        // mCardList and an attached fragment.
        notifyLoadData(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.cloud_install, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete_all:
                PullService.getPullServiceManager().removeAllCloudInstallTask();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onServiceBroadcastReceive(Context context, Intent intent) {
        // Any other action falls through to the base handler.
        if (intent.getAction().equals("com.braritro.market.action.PULL_CLOUD_INSTALL_CHANGED")) {
            this.notifyLoadData(true);
        } else {
            super.onServiceBroadcastReceive(context, intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the same key that SettingsFragment's auto_download_on_cloud_install check box
        // uses, so both screens read one stored value.
        AppPrefs.putBoolean("auto_download_on_cloud_install", isChecked);
    }

    @Override
    protected void onDataRequest(boolean isRefresh, boolean isForce) {
        // Does nothing while the list is missing or the fragment is detached; otherwise the list
        // is fully replaced, not appended to.
        if (mCardList != null && isAdded()) {
            mCardList.clear();

            List<ApkEntity> list = PullService.getPullServiceManager().getCloudInstallTaskList();
            if (list.size() > 0) {
                // Starting at -1 forces a header before the first entity, unless that entity's
                // downloaded value is itself -1. For example, downloaded values 0, 0, 1 give
                // request header, card, card, history header, card. The grouping relies on the
                // manager's order: values 0, 1, 0 would give three headers.
                int lastDownloaded = -1;
                for (ApkEntity entity : list) {
                    int downloaded = entity.getInt("downloaded", 0);
                    // Insert a section header whenever the downloaded state changes
                    if (lastDownloaded != downloaded) {
                        lastDownloaded = downloaded;
                        SimpleListHeaderCard headerCard = new SimpleListHeaderCard(mContext);
                        headerCard.setType(1);
                        headerCard.setDefaultCardHeader();
                        // A downloaded value of 0 titles the section as requests; any non-zero
                        // value titles it as history.
                        headerCard.setTitle(lastDownloaded == 0 ? R.string.title_cloud_install_request : R.string.title_cloud_install_history);
                        mCardList.add(headerCard);
                    }
                    CloudInstallCard card = new CloudInstallCard(mContext);
                    card.setType(0);
                    card.setEntity(entity);
                    mCardList.add(card);
                }
            }
            mAdapter.notifyDataSetChanged();
            attachAlertLayout(R.string.msg_no_cloud_install, View.GONE);
        }
    }

    /**
     * Left empty because the list is built from PullService in onDataRequest, not from an HTTP
     * response.
     */
    @Override
    protected void onDataLoadStart(RequestParams params, DataRequestCallBack callBack) {

    }

    @Override
    protected String onDataLoadSuccess(ResponseInfo<String> responseInfo, boolean isRefresh, boolean isForce) {
        return null;
    }
}
