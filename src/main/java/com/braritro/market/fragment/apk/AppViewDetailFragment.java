/*
 * Builds the details tab from the ApkEntity serialized under "apkEntity": it fills one formatted
 * info line, passes the description through the StringUtils converters, and labels a permissions
 * button with the permission count. Vertical scroll events of the ScrollView reach scrollElement
 * only while the tab is visible to the user. scrollToTop smooth-scrolls the same view back to the
 * top.
 */
package com.braritro.market.fragment.apk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.braritro.market.CommonActivity;
import com.braritro.market.R;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.util.StringUtils;
import com.braritro.market.widget.ScrollView;

import java.util.List;

/**
 * The details tab of an app page: version, size, developer, counters and the description of the
 * "apkEntity" argument, and a button to its permissions. Its scrolling moves the page header like
 * the other tabs.
 */
public class AppViewDetailFragment extends BaseFragment {

    /**
     * Set in onCreateView and null before it runs, which is why scrollToTop checks it.
     */
    private ScrollView mScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_view_detail, container, false);
        mScrollView = (ScrollView) view.findViewById(R.id.app_view_detail_scroll);
        mScrollView.setOnScrollListener(new ScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Without the isVisibleToUser check, a tab the user cannot see would also pass its
                // scroll offsets to scrollElement.
                if (isVisibleToUser()) scrollElement(l, t, oldl, oldt);
            }

            // Over-scroll is ignored; only onScroll feeds the header.
            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            }
        });
        // When valueOf gives null, the inflated layout is returned as it is: no text is set and
        // the button gets no listener.
        ApkEntity entity = ApkEntity.valueOf(getArguments().getSerializable("apkEntity"));
        if (entity != null) {
            ((TextView) view.findViewById(R.id.app_view_detail_info)).setText(getString(R.string.app_view_detail_info,
                    entity.getApkVersionName(), entity.getApkSize(), entity.getString("developername"),
                    entity.getDownloadCount(), entity.getFollowCount(), entity.getCommentCount()));
            ((TextView) view.findViewById(R.id.app_view_detail_description)).setText(
                    StringUtils.getClickableText(StringUtils.getLineToBrText(entity.getDescription())));
            // The app's permissions open in CommonActivity's permission page.
            final List<String> permissions = entity.getStringList("permissions");
            Button permissionButton = (Button) view.findViewById(R.id.app_view_detail_permissions);
            // A missing list counts as 0; a list of 12 entries puts 12 into the tab title string.
            permissionButton.setText(getString(R.string.title_tab_perms, permissions == null ? 0 : permissions.size()));
            permissionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CommonActivity.class);
                    intent.putExtra("openType", "open_permission");
                    // The list is captured as final for this listener, and an empty array stands
                    // in for a missing one, so the permission page always receives a String[]
                    // extra.
                    intent.putExtra("apkPermission", permissions == null ? new String[0] : permissions.toArray(new String[0]));
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    @Override
    public void scrollToTop() {
        // Before onCreateView has run there is no view to scroll, so the call does nothing.
        if (mScrollView != null) mScrollView.smoothScrollTo(0, 0);
    }
}
