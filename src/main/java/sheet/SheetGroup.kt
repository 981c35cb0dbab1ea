package sheet

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.view.KeyEvent
import android.widget.ArrayAdapter
import android.widget.ListView
import com.braritro.market.view.feed.dialog.SheetGroupType
import com.braritro.market.view.feed.dialog.SheetItem
import com.braritro.market.view.feed.dialog.SheetResult

/** What an item of a sheet menu does; its factory knows. */
interface SheetAction

/** The items of one menu. */
class SheetGroup(val type: SheetGroupType, val items: List<SheetItem>)

/** Makes a menu's items and carries out the one tapped. */
interface SheetGroupFactory {
    fun handleAction(sheetAction: SheetAction): SheetResult
}

object SheetItemUtils {
    private object Divider : SheetAction

    /** Ends a block of items with a divider. */
    fun addDivider(items: MutableList<SheetItem>) {
        if (items.isNotEmpty() && items.last().factory != null) items += SheetItem(Divider, "", null, null)
    }
}

/**
 * Shows sheet menus as a list: a tap hands the item's action to its factory, and the result
 * closes the sheet, keeps it, or shows other groups (back returns from pushed ones).
 */
class SheetDialog(private val activity: Activity, groups: List<SheetGroup>) {

    private val stack = ArrayDeque<List<SheetGroup>>().apply { addLast(groups) }
    private var dialog: Dialog? = null

    /** The items shown now, dividers left out. */
    val items: List<SheetItem> get() = stack.last().flatMap { it.items }.filter { it.factory != null }

    fun show(): SheetDialog {
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        val shown = items
        val list = ListView(activity)
        list.tag = "sheet"
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1,
            shown.map { if (it.bandageText.isEmpty()) it.title else "${it.title} (${it.bandageText})" })
        list.setOnItemClickListener { _, _, which, _ -> tap(shown[which]) }
        dialog = AlertDialog.Builder(activity)
            .setView(list)
            .setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && stack.size > 1) {
                    stack.removeLast()
                    show()
                    true
                } else false
            }
            .show()
        return this
    }

    fun tap(item: SheetItem) {
        val result = item.factory?.handleAction(item.action) ?: return
        when (result.kind) {
            SheetResult.Kind.Dismiss -> dialog?.dismiss()
            SheetResult.Kind.Stay, SheetResult.Kind.Ignored -> Unit
            SheetResult.Kind.Push -> {
                stack.addLast(result.groups)
                show()
            }
            SheetResult.Kind.Show -> {
                stack.removeLast()
                stack.addLast(result.groups)
                show()
            }
        }
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
