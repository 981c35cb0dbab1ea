/*
 * A falls-list fragment that shows one user's goods feed. When its activity is created, it
 * registers with the host's tabHelper. newInstance puts the feed path, with the uid in its query
 * string, into the arguments under "URL".
 */
package com.braritro.market.view.userv9

import android.os.Bundle
import com.braritro.market.view.wallpaper.coolpic.FallsListFragment

class UserGoodsListFragment : FallsListFragment() {

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The as? cast gives null for any host other than UserSpaceV9Activity, so attaching is
        // skipped there.
        super.onActivityCreated(savedInstanceState)
        (activity as? UserSpaceV9Activity)?.tabHelper?.attach(this)
    }

    companion object {
        fun newInstance(uid: String): UserGoodsListFragment {
            return UserGoodsListFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        "URL",
                        "/goods/goodsFeedList?uid=$uid&type=default&fragmentTemplate=flex"
                    )
                }
            }
        }
    }
}
