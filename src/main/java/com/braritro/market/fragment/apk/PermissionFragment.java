/*
 * Lists the permission strings passed in the "apkPermission" argument without any network load.
 * The tab title shows their count, and an alert message replaces the list when the array is null
 * or empty. The base class's row and load hooks are left as no-ops; the rows come from
 * PermissionAdapter.
 */
package com.braritro.market.fragment.apk;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.R;
import com.braritro.market.adapter.PermissionAdapter;
import com.braritro.market.fragment.BaseListFragment;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class PermissionFragment extends BaseListFragment {

    private String[] mPermissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getArguments().getStringArray("apkPermission");
        // A missing array counts as zero permissions in the title.
        setTitle(getString(R.string.title_tab_perms, mPermissions == null ? 0 : mPermissions.length));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is set even for a null array; the check below then chooses between the alert
        // message and the list.
        mListView.setAdapter(new PermissionAdapter(mContext, mPermissions));

        if (mPermissions == null || mPermissions.length == 0) {
            attachAlertLayout(R.string.msg_no_permission, View.GONE);
        } else {
            setAlertEnabled(false);
        }
    }

    @Override
    protected View setupInnerView(int position, View view, ViewGroup parent) {
        return null;
    }

    @Override
    protected String onDataLoadSuccess(ResponseInfo<String> responseInfo, boolean isRefresh, boolean isForce) {
        return null;
    }

    @Override
    protected void onDataLoadStart(RequestParams params, DataRequestCallBack dataRequestCallBack) {

    }
}
