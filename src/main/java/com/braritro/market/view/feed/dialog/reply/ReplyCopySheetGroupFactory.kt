/*
 * The reply copy menu: createSheetGroup lists two items whose handler is this factory, and
 * handleAction copies the reply's plain text, alone or after its author's name. It then toasts and
 * closes the sheet. Any action it did not create is returned as ignored.
 */
package com.braritro.market.view.feed.dialog.reply

import android.app.Activity
import android.text.Html
import com.braritro.market.model.FeedReply
import com.braritro.market.util.ClipboardUtils
import com.braritro.market.view.feed.dialog.SheetGroupType
import com.braritro.market.view.feed.dialog.SheetItem
import com.braritro.market.view.feed.dialog.SheetResult
import com.braritro.market.widget.ToastUtils
import sheet.SheetAction
import sheet.SheetGroup
import sheet.SheetGroupFactory

/** The copy menu of a reply: its text, or its author with the text, to the clipboard. */
class ReplyCopySheetGroupFactory(private val data: FeedReply, private val activity: Activity) : SheetGroupFactory {

    private enum class CopyAction : SheetAction { Text, WithAuthor }

    fun createSheetGroup(): SheetGroup = SheetGroup(SheetGroupType.Copy, listOf(
        SheetItem(CopyAction.Text, "复制内容", null, this),
        SheetItem(CopyAction.WithAuthor, "复制作者和内容", null, this)
    ))

    override fun handleAction(sheetAction: SheetAction): SheetResult {
        // A null message is treated as empty; for author "Ann" and message "<b>hi</b>" the two
        // items copy "hi" and "Ann: hi".
        val text = Html.fromHtml(data.message.orEmpty()).toString()
        when (sheetAction) {
            CopyAction.Text -> ClipboardUtils.copyText(activity, text)
            CopyAction.WithAuthor -> ClipboardUtils.copyText(activity, "${data.userName}: $text")
            else -> return SheetResult.ignored()
        }
        ToastUtils.show(activity, "已复制")
        return SheetResult.dismiss()
    }
}
