/*
 * A Runnable that passes the title EditText from the activity's binding to
 * ContextUtils.showKeyboard when run.
 */
package com.braritro.market.view.anylist

import com.braritro.market.util.ContextUtils

class FocusTitleRunnable(private val activity: CreateAnythingListActivity) : Runnable {
    override fun run() {
        val showSoftKeyboard = ContextUtils::showKeyboard
        showSoftKeyboard(CreateAnythingListActivity.getBindingOf(activity).etTitle)
    }
}
