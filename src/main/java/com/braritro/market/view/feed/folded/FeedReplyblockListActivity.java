/*
 * Hosts one folded list, picked by the intent's "type" extra, and sets a matching title. The "id"
 * and "targetId" extras are passed on to the chosen fragment. Type 0, also the default when the
 * extra is absent, shows folded feed replies; 1 shows folded comments; 2 shows folded app forum
 * comments.
 */
package com.braritro.market.view.feed.folded;

import androidx.fragment.app.Fragment;

import com.braritro.market.R;
import com.braritro.market.view.app.CommentListFragment;
import com.braritro.market.view.base.ToolbarActivity;

public class FeedReplyblockListActivity extends ToolbarActivity<Fragment> {
    public static final int LIST_TYPE_REPLY = 0;
    public static final int LIST_TYPE_COMMENT = 1;
    public static final int LIST_TYPE_APP_FORUM = 2;

    @Override
    public Fragment onCreateFragment() {
        Fragment fragment = null;

        String id = getIntent().getStringExtra("id");
        String targetId = getIntent().getStringExtra("targetId");
        // A type value outside 0 to 2 matches no case, so the method returns null as the fragment.
        switch (getIntent().getIntExtra("type", LIST_TYPE_REPLY)) {
            case LIST_TYPE_REPLY:
                setTitle(getString(R.string.str_feed_reply_folded));
                fragment = ReplyBlockListFragment.newInstance(id);
                break;
            case LIST_TYPE_COMMENT:
                setTitle(getString(R.string.str_comment_folded));
                fragment = CommentListFragment.newInstance(id, null, targetId, false, 1);
                break;
            case LIST_TYPE_APP_FORUM:
                setTitle(getString(R.string.str_comment_folded));
                fragment = CommentListFragment.newAppForumInstance(id, null, targetId,1);
                break;
        }

        return fragment;
    }
}
