package goods

import com.braritro.market.view.feed.pick.Mall

/** The sort names that a mall's coupon search takes: default, by price (lowest first), by sales, by comments. */
class MallConfig private constructor(
    private val defaultSort: String,
    private val priceSort: String,
    private val salesSort: String,
    private val commentSort: String
) {
    fun getDefaultSortName() = defaultSort
    fun getPriceSortName() = priceSort
    fun getSalesSortName() = salesSort
    fun getCommentSortName() = commentSort

    companion object {
        @JvmStatic
        fun of(mall: Mall): MallConfig = when (mall) {
            Mall.TB -> MallConfig("default", "price_asc", "total_sales_des", "tk_rate_des")
            Mall.PDD -> MallConfig("0", "price_asc", "sales_des", "comment_des")
            // JD's sort is a field and its order, "field|order"
            Mall.JD -> MallConfig("", "price|asc", "inOrderCount30Days|desc", "comments|desc")
        }
    }
}
