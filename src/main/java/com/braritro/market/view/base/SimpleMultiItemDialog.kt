/*
 * Dialog that shows a caller-supplied list of action items: the companion puts the list on a new
 * instance and shows it, then buildActionList adds each stored item to the builder.
 */
package com.braritro.market.view.base

import androidx.fragment.app.FragmentActivity

class SimpleMultiItemDialog : MultiItemDialogFragment() {

    private var actionItems: List<ActionItem>? = null

    fun setActionItemList(actionItems: List<ActionItem>) {
        this.actionItems = actionItems
    }

    override fun buildActionList(builder: ActionListBuilder) {
        // When no list has been set, the dialog adds no items of its own.
        actionItems?.forEach { builder.addActionItem(it) }
    }

    companion object {
        fun showMultiItemDialog(activity: FragmentActivity, actionItems:List<ActionItem>) {
            val dialog = SimpleMultiItemDialog()
            dialog.setActionItemList(actionItems)
            dialog.show(activity.supportFragmentManager, null)
        }

    }


}
