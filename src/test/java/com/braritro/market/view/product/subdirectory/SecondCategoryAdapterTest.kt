/*
 * Checks that SecondCategoryAdapter.setAllExpanded(true) marks all three brand groups as expanded.
 */
package com.braritro.market.view.product.subdirectory

import android.os.Looper
import com.braritro.market.model.ProductBrand
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SecondCategoryAdapterTest {

    @Test
    fun expandingAllUnfoldsEveryBrand() {
        val groups = arrayListOf(ExpandableGroupItem(ProductBrand()), ExpandableGroupItem(ProductBrand()), ExpandableGroupItem(ProductBrand()))
        // The 0 to 0 pair and the no-op lambda are not inspected in this test.
        val adapter = SecondCategoryAdapter(groups, 0 to 0) { _, _ -> }
        adapter.setAllExpanded(true)
        // Idling the main looper runs anything the adapter posted before the groups are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true, true, true), groups.map { it.isExpanded })
    }
}
