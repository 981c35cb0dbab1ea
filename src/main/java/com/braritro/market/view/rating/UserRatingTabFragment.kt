package com.braritro.market.view.rating

import com.braritro.market.view.main.DataListFragment
import lazyload.DataInitializable
import pageactive.OnPageActiveListener

/** One kind of the user's ratings (digital products, topics or apps), as a list of the url. */
class UserRatingTabFragment : DataListFragment(), DataInitializable, OnPageActiveListener {

    companion object {
        fun newInstance(url: String): UserRatingTabFragment = UserRatingTabFragment().apply {
            arguments = createArguments(url)
        }
    }
}
