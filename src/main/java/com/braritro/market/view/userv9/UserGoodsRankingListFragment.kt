/*
 * A ranking-list fragment for one user's goods. Like the goods feed fragment, it attaches to the
 * UserSpaceV9Activity tabHelper once its activity is created. Its arguments hold the raw uid under
 * "UID" rather than a URL.
 */
package com.braritro.market.view.userv9

import android.os.Bundle
import com.braritro.market.view.goodsList.FunThingsListFragment

class UserGoodsRankingListFragment : FunThingsListFragment() {

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? UserSpaceV9Activity)?.tabHelper?.attach(this)
    }

    companion object {
        fun newInstance(uid: String): UserGoodsRankingListFragment {
            return UserGoodsRankingListFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        "UID",
                        uid
                    )
                }
            }
        }
    }
}
