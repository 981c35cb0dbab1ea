/*
 * These are the callbacks the topic screen implements for order menus, list type and follow
 * results.
 */
package com.braritro.market.view.topic

import android.view.View

interface TopicView {
    fun showOrderMenu(target: View)
    fun onListTypeChange(listType: String)
    fun onFollowTagResult(isFollowTag: Boolean, error: Throwable?)
}
