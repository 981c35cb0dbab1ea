/*
 * Sets up a DataListFragment so that each Product item renders with GoodsRankingState in the
 * vertical product-status layout. Which data is listed follows from the action string that
 * newInstance passes through DataListFragment.createArguments.
 */
package com.braritro.market.view.goods

import android.os.Bundle
import android.view.View
import com.braritro.market.R
import com.braritro.market.model.Product
import com.braritro.market.view.main.DataListFragment
import adapter.EntityItemFactory
import product.GoodsRankingState

class MyGoodsListFragment : DataListFragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        entityAdapter.register(
            EntityItemFactory.newBuilder(R.layout.item_entity_product_status_list_vertical_layout)
                .holder { view: View ->
                    GoodsRankingState(view, entityAdapter)
                }
                .filter { it is Product }
                .build()
        )
    }

    companion object {
        fun newInstance(action: String): DataListFragment {
            val fragment = MyGoodsListFragment()
            // Arguments are set before the fragment is attached, so the base class can read the
            // action during its lifecycle.
            fragment.arguments = DataListFragment.createArguments(action)
            return fragment
        }
    }
}
