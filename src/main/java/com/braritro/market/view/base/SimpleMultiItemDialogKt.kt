/*
 * Extension that adds an action item to an ActionListBuilder from just a title and a Kotlin
 * lambda, which is wrapped in a Runnable.
 */
@file:JvmName("SimpleMultiItemDialogKt")

package com.braritro.market.view.base

import com.braritro.market.view.base.MultiItemDialogFragment.ActionItem
import com.braritro.market.view.base.MultiItemDialogFragment.ActionListBuilder

fun ActionListBuilder.addItem(title: String, action: () -> Unit) {
    addActionItem(ActionItem.Builder()
            .setTitle(title)
            .setAction(Runnable(action))
            .build())
}
