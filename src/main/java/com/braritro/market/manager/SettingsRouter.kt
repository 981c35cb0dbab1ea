package com.braritro.market.manager

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitType

/** The pages that the post-type sheet opens, and pages opened for their result. */
object SettingsRouter {
    /** True when the user is logged in; otherwise opens the login page. */
    @JvmStatic
    fun isLoggedIn(context: Context): Boolean = ActionManager.checkLogin(context)

    /** The reply composer of the feed, to its author. */
    @JvmStatic
    fun openReply(activity: android.app.Activity?, feed: com.braritro.market.model.Feed) {
        ActionManager.replyFeed(activity ?: return, feed.id, feed.userName)
    }

    /** The composer on the page of type; in edit mode it opens ready to write. */
    @JvmStatic
    fun openMultiSubmitPage(context: Context, type: MultiSubmitType, editMode: Boolean) =
        UserActionHelper.startMultiSubmit(context, type, editMode)

    /** The composer's drafts. */
    @JvmStatic
    fun openDraftPage(context: Context) = UserActionHelper.startMultiSubmit(context, MultiSubmitType.Draft, false)

    /** The rating plaza, where products are picked to rate. */
    @JvmStatic
    fun openRatingPage(context: Context) {
        context.startActivity(Intent(context, com.braritro.market.view.rating.RatingSquareActivity::class.java))
    }

    /** The editor of a list of products, or of a ladder (products ranked in tiers). */
    @JvmStatic
    fun openPostPage(context: Context, ladder: Boolean) {
        context.startActivity(Intent().setClassName(context, "com.braritro.market.view.anylist.CreateAnythingListActivity")
            .putExtra("KEY_FROM", if (ladder) "ladder" else "list").putExtra("KEY_LADDER_MODE", ladder))
    }

    /** Picks a picture (type 1) for the fragment; its result comes back with requestCode. */
    @JvmStatic
    fun openForResult(fragment: Fragment?, type: Int, extra: String?, requestCode: Int) {
        fragment ?: return
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        fragment.startActivityForResult(Intent.createChooser(intent, extra), requestCode)
    }

    /** The composer with a post's settings and part (a post on a topic or an app). */
    @JvmStatic
    fun openFeed(activity: android.app.Activity, config: com.braritro.market.model.FeedUIConfig,
                 part: com.braritro.market.model.FeedMultiPart) = UserActionHelper.openFeedEditor(activity, config, part)

    /** The composer of a second-hand offer. */
    @JvmStatic
    fun openSecondHand(context: Context) = openMultiSubmitPage(context, com.braritro.market.view.feedv8.multiSubmit.MultiSubmitType.SecondHand, true)

    @JvmStatic
    fun openUserPage(context: Context, uid: String?) = ActionManager.startUserSpaceActivity(context, uid)

    /** True when the user is logged in; otherwise opens the login page. */
    @JvmStatic
    fun checkLogin(context: Context): Boolean = ActionManager.checkLogin(context)

    /** The reply composer of the feed (to its author, or to the reply's). */
    @JvmStatic
    fun openCommentEditor(context: Context, feed: com.braritro.market.model.Feed, reply: com.braritro.market.model.FeedReply?, requestCode: Int) {
        ActionManager.replyFeed(com.braritro.market.util.ContextUtils.getActivity(context) ?: return, feed.id, reply?.userName ?: feed.userName)
    }

    /** Shares the entity's link (its path in the app's router, as /feed/<id>). */
    @JvmStatic
    fun shareFeed(context: Context, id: String?, entityType: String?) = ActionManager.shareText(context, null, "/${entityType ?: "feed"}/$id")

    /** The feed's menu: copy, share, delete of one's own. */
    @JvmStatic
    fun openFeedMenu(context: Context, feed: com.braritro.market.model.Feed, reply: com.braritro.market.model.FeedReply?) = openFeedOptions(context, feed)

    @JvmStatic
    fun openFeedOptions(context: Context, feed: com.braritro.market.model.Feed) {
        val activity = com.braritro.market.util.ContextUtils.getActivity(context) ?: return
        com.braritro.market.view.feed.FeedItemDialog.newInstance(feed, arrayOf<String>()).show(activity.supportFragmentManager, null)
    }
}
