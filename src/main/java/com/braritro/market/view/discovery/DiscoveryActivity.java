/*
 * Builds the share screen's fragment from the launching intent or the clipboard, but only for a
 * logged-in session; otherwise it starts the login screen and supplies no fragment. A non-empty
 * query extra comes first. Next is text shared through ACTION_SEND with a MIME type. Last is the
 * most recent clipboard text if it starts with http, falling back to the query value.
 */
package com.braritro.market.view.discovery;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.braritro.market.R;
import com.braritro.market.local.LoginSession;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.util.StringUtils;
import com.braritro.market.view.base.ToolbarActivity;
import com.braritro.market.view.feed.post.ShareFragment;
import com.braritro.market.widget.Toast;

@Deprecated
public class DiscoveryActivity extends ToolbarActivity<ShareFragment> {

    public static final String EXTRA_QUERY = "package_name";

    @Override
    public ShareFragment onCreateFragment() {
        ShareFragment fragment = null;
        LoginSession loginSession = DataManager.getInstance().getLoginSession();
        // When not logged in, login is launched and the method returns null, so the base activity
        // gets no fragment.
        if (!loginSession.isLogin()) {
            ActionManager.startLoginActivity(getActivity());
        } else {
            String query = getIntent().getStringExtra(EXTRA_QUERY);
            if (!TextUtils.isEmpty(query)) {
                // Only this branch passes the extra true flag to newInstance.
                fragment = ShareFragment.newInstance("", query, "", true);
            } else {
                String action = getIntent().getAction();
                if (action != null && action.equals(Intent.ACTION_SEND)) {
                    if (getIntent().getType() != null) {
                        String url = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                        Uri uri = Uri.parse(StringUtils.getExtraUrl(getActivity(), url));
                        // Returns early, so the clipboard lookup below is skipped.
                        return ShareFragment.newInstance("", uri.toString(), "");
                    } else {
                        // Without a MIME type the shared text is not used; after the toast,
                        // control falls through to the clipboard path.
                        Toast.show(getActivity(), R.string.str_discovery_url_fail);
                    }
                }
                CharSequence charSequence = StringUtils.getLastClipBoardText(getActivity());
                String url = charSequence == null ? null : charSequence.toString();
                // Clipboard text that does not start with http is replaced by the query extra,
                // which here is null or empty because the non-empty case was handled above.
                if (url == null || !url.startsWith("http")) {
                    url = query;
                }
                fragment = ShareFragment.newInstance("", url, "");
            }
        }
        return fragment;
    }

}
