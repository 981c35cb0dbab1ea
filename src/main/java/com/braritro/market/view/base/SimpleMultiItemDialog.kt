package com.braritro.market.view.base

import android.app.Activity

class SimpleMultiItemDialog : MultiItemDialogFragment() {

    /**
     * Held only in this field, not in arguments, so a dialog recreated by the system has null here
     * and shows no items.
     */
    private var actionItems: List<ActionItem>? = null

    fun setActionItemList(actionItems: List<ActionItem>) {
        this.actionItems = actionItems
    }

    override fun buildActionList(builder: ActionListBuilder) {
        actionItems?.forEach { builder.addActionItem(it) }
    }

    companion object {
        fun showMultiItemDialog(activity: Activity, actionItems:List<ActionItem>) {
            val dialog = SimpleMultiItemDialog()
            dialog.setActionItemList(actionItems)
            dialog.show(activity.fragmentManager, null)
        }

    }


}
