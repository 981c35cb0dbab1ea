/*
 * Builds a left-side category screen with no tab layout. Each category entity becomes a
 * DataListFragment made from its url, title and subtitle. Each list's 12dp spacing is applied
 * through runOnLifecycle.
 */
package com.braritro.market.view.main

import androidx.fragment.app.Fragment
import com.braritro.market.extend.runOnLifecycle
import com.braritro.market.model.Entity
import com.braritro.market.view.product.BaseLeftCategoryFragment
import list.ListFactory
import dimen.DimenUtils

class DataListCategoryFragment : BaseLeftCategoryFragment() {

    override fun useTabLayout(): Boolean {
        return false
    }

    override fun createFragment(data: Entity): Fragment {
        // A null url becomes an empty string.
        val fragment = DataListFragment.newInstance(data.url ?: "", data.title, data.subTitle)
        fragment.lifecycle.runOnLifecycle {
            fragment.createListViewModel().setSpacing(
                ListFactory.create(DimenUtils.dp(12), DimenUtils.dp(12))
            )
        }
        return fragment
    }

    companion object {

        /**
         * The category list and the selected index go into the arguments through the base class
         * helper.
         */
        fun newInstance(list: List<Entity>, index: Int): DataListCategoryFragment {
            val fragment = DataListCategoryFragment()
            fragment.arguments = BaseLeftCategoryFragment.createArguments(list, index)
            return fragment
        }

    }

}
