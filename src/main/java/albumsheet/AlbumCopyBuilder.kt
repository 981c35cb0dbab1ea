/*
 * Builds an album's copy group of three sheet items. Each item points back to this object, so
 * choosing one calls handleAction with its action. handleAction copies the matching text, shows a
 * toast and dismisses the sheet.
 */
package albumsheet

import android.app.Activity
import com.braritro.market.model.Album
import com.braritro.market.util.ClipboardUtils
import com.braritro.market.view.feed.dialog.SheetGroupType
import com.braritro.market.view.feed.dialog.SheetItem
import com.braritro.market.view.feed.dialog.SheetResult
import com.braritro.market.widget.ToastUtils
import sheet.SheetAction
import sheet.SheetGroup
import sheet.SheetGroupFactory

/** The copy menu of an album: its title, its introduction or its link, to the clipboard. */
class AlbumCopyBuilder(private val album: Album, private val activity: Activity) : SheetGroupFactory {

    /**
     * The enum is private, so only the actions of this builder's own items can match.
     */
    private enum class CopyAction : SheetAction { Title, Introduce, Link }

    fun build(): SheetGroup = SheetGroup(SheetGroupType.Copy, listOf(
        SheetItem(CopyAction.Title, "复制标题", null, this),
        SheetItem(CopyAction.Introduce, "复制介绍", null, this),
        SheetItem(CopyAction.Link, "复制链接", null, this)
    ))

    override fun handleAction(sheetAction: SheetAction): SheetResult {
        // An action from another group returns ignored before anything is copied, and a null title
        // or introduction is copied as an empty string.
        val text = when (sheetAction) {
            CopyAction.Title -> album.title
            CopyAction.Introduce -> album.introduce
            // The link is a relative path built from the id; for example, id 42 gives "/album/42".
            CopyAction.Link -> "/album/${album.id}"
            else -> return SheetResult.ignored()
        }
        ClipboardUtils.copyText(activity, text.orEmpty())
        ToastUtils.show(activity, "已复制")
        return SheetResult.dismiss()
    }
}
