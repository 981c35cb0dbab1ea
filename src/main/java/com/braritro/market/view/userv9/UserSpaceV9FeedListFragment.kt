package com.braritro.market.view.userv9

import com.braritro.market.view.main.DataListFragment

/**
 * A user's feeds in the user space. A no-more card at the end of the list says so itself, and then
 * hides the list's own no-more text.
 */
class UserSpaceV9FeedListFragment : DataListFragment() {

    fun setNoMoreVisible(visible: Boolean) {
        setEmptyViewEnabled(visible)
    }
}
