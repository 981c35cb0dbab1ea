package com.braritro.market.view.base

import com.braritro.market.view.base.MultiItemDialogFragment.ActionItem

/** Adds an item (its title and what choosing it does) to a dialog's list. */
object DialogItemBuilder {
    @JvmStatic
    fun create(list: MutableList<ActionItem>, title: String, action: () -> Unit) {
        list.add(ActionItem(title, Runnable(action)))
    }
}
