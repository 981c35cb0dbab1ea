/*
 * Shows the about screen: a header tinted with the action bar colour, the app's version, and a
 * fixed block of credits text. Tapping the logo opens this app's own detail page in
 * AppViewActivity. Tapping the version line switches its text between the version string and a
 * package-plus-channel string. The version string is built once in onCreateView and kept in
 * mAboutVersion, so onClick can compare it with what the view currently shows.
 */
package com.braritro.market.fragment.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braritro.market.AppViewActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UiUtils;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Version name followed by the version code in parentheses, for example name 1.2 and code 12
     * give "1.2 (12)".
     */
    private String mAboutVersion;
    private TextView mAboutVersionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        view.findViewById(R.id.about_background).setBackgroundColor(UiUtils.getActionBarColor(mContext));
        view.findViewById(R.id.about_logo).setOnClickListener(this);
        mAboutVersion = AppHelper.getApplication().getVersionName()
                + " (" + AppHelper.getApplication().getVersionCode() + ")";
        mAboutVersionView = (TextView) view.findViewById(R.id.about_version);
        mAboutVersionView.setText(mAboutVersion);
        mAboutVersionView.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.about_info)).setText(
                "酷市场的成长离不开开源的支持\n"
                + "\n"
                + "向以下开源项目致谢：\n"
                + "Android\n"
                + "Gson\n"
                + "ActionBarPullToRefresh\n"
                + "CardsLib\n"
                + "SwipeBackLayout\n"
                + "PhotoView\n"
                + "xUtils\n"
                + "\n"
                + "\n"
                + "致谢用户：\n"
                + "Logo设计：SampleDesigner"
        );
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.about_logo) {
            Intent intent = new Intent(mContext, AppViewActivity.class);
            // The extra apkPkgName carries this app's own package name, so the detail screen
            // opened is for this app.
            intent.putExtra("apkPkgName", mContext.getPackageName());
            mContext.startActivity(intent);
        } else if (v.getId() == R.id.about_version) {
            // The channel value is read from the manifest meta-data key BaiduMobAd_CHANNEL through
            // AppHelper.
            String aboutInfoMore = AppHelper.getApplication().getPackageName() + " channel: "
                    + AppHelper.getMetaValue(mContext, "BaiduMobAd_CHANNEL");
            if (!StringUtils.isBlank(aboutInfoMore)) {
                // If the view still shows the version string, switch to the channel text. Any
                // other text switches back, so each tap toggles between the two.
                if (mAboutVersion.equals(mAboutVersionView.getText())) {
                    mAboutVersionView.setText(aboutInfoMore);
                } else {
                    mAboutVersionView.setText(mAboutVersion);
                }
            }
        }
    }
}
