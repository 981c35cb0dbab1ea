/*
 * Builds the sub-admin action sheet for one feed post and carries out its recommend and fold
 * actions. createSheetGroup fills the shared items list from the current login session and the
 * post's flags, then wraps it in a SheetGroup tagged FeedSubAdmin. Each item is registered with
 * this factory, so a tap comes back through handleSheetAction. That method handles the three
 * SubAdminAction values itself and passes every other action, such as the visibility and delete
 * entries, to the base class.
 */
package com.braritro.market.view.feed.dialog.feed

import android.app.Activity
import androidx.annotation.DrawableRes
import com.braritro.market.R
import com.braritro.market.extend.isEntityOwner
import com.braritro.market.extend.toAppCompatActivity
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Feed
import com.braritro.market.util.ColorUtils
import com.braritro.market.view.feed.dialog.SheetGroupType
import com.braritro.market.view.feed.dialog.SheetItem
import com.braritro.market.view.feed.dialog.SheetResult
import com.braritro.market.view.feed.post.RecommendFeed
import sheet.SheetAction
import sheet.SheetGroup
import sheet.SheetItemUtils
import com.braritro.market.local.LoginSession

class FeedSubAdminSheetGroupFactory(data: Feed, activity: Activity) :
    FeedAdminBaseSheetGroupFactory(data, activity) {

    companion object {}

    /**
     * Actions handled by this class; the admin actions also shown in the sheet belong to the base
     * class.
     */
    enum class SubAdminAction : SheetAction {
        Recommend, FoldConfirm, FoldCancel
    }

    /**
     * Filled by createSheetGroup and read by toSheetGroup; while it is empty, the sheet has not
     * been built yet.
     */
    private val items: MutableList<SheetItem> = mutableListOf()

    /**
     * Adds a plain item with an untinted icon; only Recommend uses it.
     */
    private fun addAction(action: SubAdminAction, title: String, @DrawableRes res: Int) {
        items += SheetItem(action, title, SheetItem.createIcon(res), this@FeedSubAdminSheetGroupFactory)
    }

    private fun addIconAction(
            action: SheetAction,
            title: String,
            @DrawableRes iconRes: Int,
            opaqueColor: Int,
            bandageText: String = "",
            rightDivider: Boolean = false
    ) {
        // The backdrop is the tint color at 10% alpha, so each icon sits on a pale tile of its own
        // color.
        val backgroundColor = ColorUtils.adjustAlpha(opaqueColor, 0.1F)
        val icon = SheetItem.createTintedIcon(iconRes, opaqueColor, backgroundColor)
        items += SheetItem(
            action,
            title,
            icon,
            this@FeedSubAdminSheetGroupFactory,
            bandageText,
            2,
            rightDivider
        )
    }

    private fun toSheetGroup(): SheetGroup {
        return SheetGroup(SheetGroupType.FeedSubAdmin, items)
    }

    /**
     * Both flags are read once from the Feed at construction and compared to zero, so any nonzero
     * value turns recommending off.
     */
    private val canRecommendSelf = data.preRecommendedSelf == 0

    private val notPreRecommend = data.isPreRecommended == 0

    /**
     * Returns handled for the three sub-admin actions; anything else goes to the base class, which
     * owns the admin actions added further down.
     */
    override fun handleSheetAction(sheetAction: SheetAction): SheetResult {
        when (sheetAction) {
            SubAdminAction.Recommend -> {
                val activity = activity.toAppCompatActivity()
                // A null id becomes an empty string instead of stopping the call.
                val entityId = feed.id.orEmpty()
                RecommendFeed.recommendFeed(activity, entityId)
                return SheetResult.handled()
            }
            SubAdminAction.FoldConfirm -> {
                // The same fold call serves both actions; true confirms the fold and false cancels
                // it.
                RecommendFeed.foldFeed(activity.toAppCompatActivity(), feed, true)
                return SheetResult.handled()
            }
            SubAdminAction.FoldCancel -> {
                RecommendFeed.foldFeed(activity.toAppCompatActivity(), feed, false)
                return SheetResult.handled()
            }
            else -> return super.handleSheetAction(sheetAction)
        }

    }

    override fun createSheetGroup(): SheetGroup {
        val session: LoginSession = ApiManager.instance.userSession
        // Items are built only once and reused afterwards.
        if (items.isNotEmpty()) {
            return toSheetGroup()
        }
        // Recommend is offered only to users who are not admins, and only when the post is neither
        // recommended nor folded and both pre-recommend flags are zero.
        if (!session.isAdmin
                && canRecommendSelf && notPreRecommend && !isRecommended && !isFolded) {
            addAction(SubAdminAction.Recommend, "推荐上头条", R.drawable.ic_feed_dialog_action_recommend)
        }
        // Super-admins always get the moderation block; sub-admins get it only when
        // entity.isEntityOwner holds. Dividers split the fold and visibility group from the delete
        // group.
        if ((session.isSubAdmin && entity.isEntityOwner) || session.isSuperAdmin) {
            SheetItemUtils.addDivider(items)
            addIconAction(SubAdminAction.FoldConfirm, "确认折叠", R.drawable.ic_feed_dialog_action_confirm_fold, -1233878)
            addIconAction(SubAdminAction.FoldCancel, "取消折叠", R.drawable.ic_feed_dialog_action_cancel_fold, -15233209)
            // Both branches add the same HomeVisible action; only its title and tint color depend
            // on isGlobalVisible.
            if (isGlobalVisible) {
                addIconAction(
                    FeedAdminBaseSheetGroupFactory.AdminAction.HomeVisible,
                    "全站可见",
                    R.drawable.ic_feed_dialog_action_home_visible,
                    -15233209
                )
            } else {
                addIconAction(
                    FeedAdminBaseSheetGroupFactory.AdminAction.HomeVisible,
                    "仅主页可见",
                    R.drawable.ic_feed_dialog_action_home_visible,
                    -1233878
                )
            }
            SheetItemUtils.addDivider(items)
            // These three delete actions share an icon and color and differ only in the base-class
            // action, whose names give 1, 3 or 30 days.
            addIconAction(
                FeedAdminBaseSheetGroupFactory.AdminAction.DeleteAndGagging1Days,
                "删除并禁言24小时",
                R.drawable.ic_feed_dialog_action_delete,
                -1233878
            )
            addIconAction(
                FeedAdminBaseSheetGroupFactory.AdminAction.DeleteAndGagging3Days,
                "删除并禁言3天",
                R.drawable.ic_feed_dialog_action_delete,
                -1233878
            )
            addIconAction(
                FeedAdminBaseSheetGroupFactory.AdminAction.DeleteAndGagging30Days,
                "删除并禁言30天",
                R.drawable.ic_feed_dialog_action_delete,
                -1233878
            )
            return toSheetGroup()
        }
        return toSheetGroup()
    }

}
