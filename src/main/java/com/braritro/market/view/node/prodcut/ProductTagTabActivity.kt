/*
 * Shows one tab per tag string from the launching intent, with each tab's DataListFragment loading
 * that tag's product list.
 */
package com.braritro.market.view.node.prodcut

import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import com.braritro.market.view.base.TabActivity
import com.braritro.market.view.main.DataListFragment

@StabilityInferred(parameters = 0)
class ProductTagTabActivity : TabActivity() {

    private lateinit var tagList: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Filled before super.onCreate so the tab callbacks below can read it; a missing array
        // extra throws a RuntimeException.
        tagList = intent.getStringArrayExtra("tag_array") ?: throw RuntimeException("参数错误")
        super.onCreate(savedInstanceState)
        // Opens on the first tab when no index is passed.
        getViewPager().currentItem = intent.getIntExtra("tag_index", 0)
        getToolbar().title = "更多数码"
    }

    override fun getFragmentItem(position: Int): Fragment {
        // Encoding keeps the tag intact inside the query, e.g. "a b" becomes "a%20b".
        val tag = Uri.encode(tagList[position])
        return DataListFragment.newInstance("#/product/tagProductList?product_tag=$tag")
    }

    override fun getPageTitle(position: Int): String = tagList[position]

    override fun getTabStyle(): Int = 0

    override fun onCreateTabs(): Array<String> = tagList

    companion object
}
