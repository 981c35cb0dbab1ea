package com.braritro.market.view.feed.dialog.feed

import android.app.Activity
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Entity
import com.braritro.market.model.Feed
import com.braritro.market.network.Result
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.feed.dialog.SheetGroupType
import com.braritro.market.view.feed.dialog.SheetResult
import com.braritro.market.widget.ToastUtils
import sheet.SheetAction
import sheet.SheetGroup
import sheet.SheetGroupFactory

/**
 * The moderators' sheet of a feed: the feed's state as the menu shows it, and the admin actions
 * (where the feed is seen, deleting it with a ban of its author), carried out through the API.
 */
open class FeedAdminBaseSheetGroupFactory(data: Feed, val activity: Activity) : SheetGroupFactory {

    enum class AdminAction : SheetAction {
        HomeVisible, DeleteAndGagging1Days, DeleteAndGagging3Days, DeleteAndGagging30Days
    }

    val feed: Feed = data
    val entity: Entity = data
    val isRecommended: Boolean = data.recommend > 0

    /** A folded feed has status -1 (folded by a moderator). */
    val isFolded: Boolean = data.status == -1

    /** Seen on the whole site, not only on its author's page (status 2). */
    val isGlobalVisible: Boolean = data.status != 2

    override fun handleAction(sheetAction: SheetAction): SheetResult = handleSheetAction(sheetAction)

    open fun handleSheetAction(sheetAction: SheetAction): SheetResult {
        val request = when (sheetAction) {
            AdminAction.HomeVisible -> ApiManager.getInstance().feedAdminAction(feed.id, if (isGlobalVisible) "homeOnly" else "global", 0)
            AdminAction.DeleteAndGagging1Days -> ApiManager.getInstance().feedAdminAction(feed.id, "deleteAndGag", 1)
            AdminAction.DeleteAndGagging3Days -> ApiManager.getInstance().feedAdminAction(feed.id, "deleteAndGag", 3)
            AdminAction.DeleteAndGagging30Days -> ApiManager.getInstance().feedAdminAction(feed.id, "deleteAndGag", 30)
            else -> return SheetResult.ignored()
        }
        request.compose(RxSchedulers.ioToMain<Result<String>>())
            .subscribe({ ToastUtils.show(activity, it.message ?: it.data) }) { ToastUtils.showError(activity, it) }
        return SheetResult.dismiss()
    }

    open fun createSheetGroup(): SheetGroup = SheetGroup(SheetGroupType.FeedAdmin, emptyList())
}
