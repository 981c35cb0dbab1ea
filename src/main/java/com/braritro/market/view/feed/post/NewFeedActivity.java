/*
 * Chooses the fragment used to compose a feed. A system share of plain text or of an image builds
 * a fresh draft from the shared text, with type "new_feed" or "picture", and an image share also
 * passes the stream uri. Every other launch, including a share of some other type, reads a draft
 * from "extra_feed_draft" and an optional uri from "extra_uri".
 */
package com.braritro.market.view.feed.post;

import android.content.Intent;
import android.net.Uri;

import com.braritro.market.model.FeedDraft;
import com.braritro.market.view.base.ToolbarActivity;

public class NewFeedActivity extends ToolbarActivity<NewFeedFragment> {

    private FeedDraft feedDraft;
    private String shareText;

    @Override
    public NewFeedFragment onCreateFragment() {

        Intent shareIntent = getIntent();
        String action = shareIntent.getAction();
        String type = shareIntent.getType();

        // A text share builds a plain new_feed draft from shareText and opens the fragment with it.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                shareText = handleSendText(shareIntent);
                feedDraft = FeedDraft.builder()
                        .setType("new_feed")
                        .setMessage(shareText)
                        .build();
                return NewFeedFragment.newInstance(feedDraft);
            } else if (type.startsWith("image/")) {
                shareText = handleSendText(shareIntent);
                feedDraft = FeedDraft.builder()
                        .setType("picture")
                        .setMessage(shareText)
                        .build();

                Uri shareImageUri = shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                return NewFeedFragment.newInstance(feedDraft, shareImageUri);
            }
        }

        // If the intent carries no "extra_feed_draft", feedDraft is null and is passed to the
        // fragment as it is.
        Uri uri = shareIntent.getParcelableExtra("extra_uri");
        feedDraft = getIntent().getParcelableExtra("extra_feed_draft");
        if (uri != null) {
            return NewFeedFragment.newInstance(feedDraft, uri);
        } else {
            return NewFeedFragment.newInstance(feedDraft);
        }
    }

    /**
     * Returns the shared EXTRA_TEXT, or null when the intent has none.
     */
    private String handleSendText(Intent intent) {
        String shareText = intent.getStringExtra(Intent.EXTRA_TEXT);
        return shareText != null ? shareText : null;
    }

}
