/*
 * Builds the bottom-sheet group of actions a user can take on one album and runs whichever action
 * is chosen. createSheetGroup fills the item list once, based on whether the current session owns
 * the album or is an admin. Each SheetItem refers back to this factory, so a tap returns through
 * handleAction. There, Copy opens a further group, while the other actions run their effect and
 * end with a dismissed result.
 */
package com.braritro.market.view.feed.dialog.album

import android.app.Activity
import albumsheet.AlbumCopyBuilder
import com.braritro.market.R
import com.braritro.market.util.ContextUtils
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Album
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.StringUtils
import com.braritro.market.view.feed.dialog.SheetGroupType
import com.braritro.market.view.feed.dialog.SheetItem
import com.braritro.market.view.feed.dialog.SheetResult
import com.braritro.market.view.feed.post.ConfirmDeleteDialog
import sheet.SheetAction
import sheet.SheetGroup
import sheet.SheetGroupFactory

class AlbumUserSheetGroupFactory(
    private val album: Album,
    val activity: Activity
) : SheetGroupFactory {

    /**
     * Only these actions are handled; handleAction returns an ignored result for any other
     * SheetAction.
     */
    enum class AlbumAction : SheetAction {
        Copy,
        Favor,
        Report,
        Delete,
    }

    /**
     * Filled once by createSheetGroup. A later call finds it non-empty and builds from it again
     * instead of adding the items a second time.
     */
    private val sheetItems = mutableListOf<SheetItem>()
    private val accentColor: Int
    private val defaultTint: Int

    init {
        accentColor = ResourceUtils.getColor(activity, R.color.colorAccent)
        defaultTint = ResourceUtils.getThemeColor(activity, R.attr.colorPrimary)
    }

    override fun handleAction(sheetAction: SheetAction): SheetResult {
        val action = sheetAction as? AlbumAction ?: return SheetResult.ignored()
        when (action) {
            // Copy keeps the sheet open by pushing the group from AlbumCopyBuilder on top. Every
            // other branch falls through to the dismissed result below.
            AlbumAction.Copy -> return SheetResult.pushGroups(
                mutableListOf(AlbumCopyBuilder(album, activity).build())
            )

            AlbumAction.Favor -> UserActionHelper.favor(
                activity,
                album.id,
                album.entityType
            )

            AlbumAction.Report -> UserActionHelper.report(
                activity,
                StringUtils.getAlbumReportUrl(album.id ?: "")
            )

            AlbumAction.Delete -> ConfirmDeleteDialog.newInstance(
                activity.getString(R.string.confirm_do_delete),
                "删除 ${album.userName} 的应用集： ${album.introduce}"
            ).apply {
                // Besides the message text, the dialog is handed the album object itself.
                setAlbum(this@AlbumUserSheetGroupFactory.album)
            }.show(ContextUtils.getAppCompatActivity(activity).supportFragmentManager, null)
        }
        return SheetResult.dismissed()
    }

    private fun addItem(
        action: AlbumAction,
        title: String,
        iconRes: Int,
        iconTintColor: Int = defaultTint,
        bandageText: String = ""
    ) {
        val item = SheetItem(
            action = action,
            title = title,
            icon = SheetItem.createIcon(iconRes, iconTintColor, accentColor),
            factory = this,
            bandageText = bandageText
        )
        sheetItems.add(item)
    }


    private fun buildGroup(): SheetGroup = SheetGroup(
        type = SheetGroupType.AlbumUser,
        items = sheetItems
    )

    fun createSheetGroup(): SheetGroup {
        if (sheetItems.isNotEmpty()) {
            return this.buildGroup()
        }
        val session = ApiManager.instance.userSession
        // For example, a non-admin owner gets Copy and Delete, an admin viewing someone else's
        // album gets Copy, Delete and Report, and any other user gets Copy and Report.
        val isUser = album.uid == session.uid
        this.addItem(AlbumAction.Copy, "复制", R.drawable.ic_album_copy)
        // The owner or an admin may delete; anyone but the owner may report.
        if (isUser || session.isAdmin) {
            this.addItem(AlbumAction.Delete, "删除应用集", R.drawable.ic_album_delete)
        }
        if (!isUser) {
            this.addItem(AlbumAction.Report, "举报", R.drawable.ic_feed_feedback)
        }
        return this.buildGroup()
    }

}
