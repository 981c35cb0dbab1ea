/*
 * Chooses the share fragment for an incoming share, but only for a logged-in user; otherwise it
 * opens login and returns no fragment. A plain-text share extracts a url from the text and, on API
 * 22 and later, the referrer's authority as the source package. An image share whose text is a url
 * is treated as a link share; otherwise it builds a "new_feed" draft with the image stream.
 * Without a matching share, a clipboard url not offered before is offered once and recorded under
 * "PREF_URL_SIGN". In every remaining case an empty fragment is returned.
 */
package com.braritro.market.view.feed.post;

import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.text.TextUtils;

import com.braritro.market.local.LoginSession;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.FeedDraft;
import com.braritro.market.util.StringUtils;
import com.braritro.market.view.base.ToolbarActivity;
import com.braritro.market.widget.Toast;

@Deprecated
public class NewShareFeedActivity extends ToolbarActivity<ShareFragment> {

    public static final String MIMETYPE_TEXT = "text/plain";
    public static final String MIMETYPE_IMAGE = "image/*";

    private FeedDraft feedDraft;

    private String shareText;
    private String shareUrl;
    /**
     * Stays null below API 22, when reading the referrer throws, and for image and clipboard
     * shares.
     */
    private String sourcePakageName;

    @Override
    public ShareFragment onCreateFragment() {
        LoginSession loginSession = DataManager.getInstance().getLoginSession();
        if (!loginSession.isLogin()) {
            ActionManager.startLoginActivity(getActivity());
            return null;
        } else {
            Intent shareIntent = getIntent();
            String action = shareIntent.getAction();
            String type = shareIntent.getType();
            // A "shareText" extra is read first; both send branches overwrite it with EXTRA_TEXT.
            shareText = getIntent().getStringExtra("shareText");

            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if (TextUtils.equals(MIMETYPE_TEXT, type)) {
                    shareText = shareIntent.getStringExtra(Intent.EXTRA_TEXT);
                    if (!TextUtils.isEmpty(shareText)) {
                        shareUrl = StringUtils.getExtraUrl(getActivity(), shareText);
                    }

                    try {
                        // Activity.getReferrer exists only from API 22.
                        if (Build.VERSION.SDK_INT >= 22) {
                            sourcePakageName = getActivity().getReferrer().getAuthority();
                        }
                    }catch (BadParcelableException e) {
                        Toast.error(getActivity(), e);
                    }

                    return ShareFragment.newInstance(shareText, shareUrl, sourcePakageName);
                } else if(type.contains("image/")){
                    shareText = shareIntent.getStringExtra(Intent.EXTRA_TEXT);
                    if (!TextUtils.isEmpty(shareText) && StringUtils.isUrl(shareText)) {
                        shareUrl = StringUtils.getExtraUrl(getActivity(), shareText);

                        return ShareFragment.newInstance(shareText, shareUrl, sourcePakageName);
                    }else {
                        feedDraft = FeedDraft.builder()
                                .setType("new_feed")
                                .build();

                        Uri shareImageUri = shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                        return ShareFragment.newInstance(feedDraft, shareImageUri);
                    }
                }
            }

            // Offers the clipboard only when its last url text is a url and differs from the value
            // stored under "PREF_URL_SIGN", which defaults to "".
            if (StringUtils.isUrl(StringUtils.getLastClipBoardUrlText(getActivity())) && !TextUtils.equals(DataManager.getInstance().getPreferencesString("PREF_URL_SIGN",""), StringUtils.getLastClipBoardUrlText(getActivity()))) {
                shareText = StringUtils.getLastClipBoardText(getActivity()).toString();
                if (!TextUtils.isEmpty(shareText)) {
                    shareUrl = StringUtils.getExtraUrl(getActivity(), shareText);

                    // The url is recorded before returning, so a later launch with the same
                    // clipboard content skips this branch.
                    DataManager.getInstance().getPreferencesEditor().putString("PREF_URL_SIGN", StringUtils.getLastClipBoardUrlText(getActivity())).apply();

                    return ShareFragment.newInstance(shareUrl, true);
                }
            }

            return ShareFragment.newInstance();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
