/*
 * Reuses DataListFragment's list unchanged and only turns off the RecyclerView's dividers once the
 * activity has been created.
 */
package com.braritro.market.view.rating

import android.os.Bundle
import com.braritro.market.view.cardlist.divider.DividerStyle
import com.braritro.market.view.cardlist.divider.setDividerStyle
import com.braritro.market.view.main.DataListFragment

class RatingNodeListFragment : DataListFragment() {

    companion object {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView.setDividerStyle(DividerStyle.NONE)
    }
}
