package adfeed

/** The live room that an ad promotes: its host and how many watch. */
data class LiveInfo(val anchorName: String, val watchCount: Long = 0)

/** The coupon that an ad offers: its amount (yuan), its condition, and whether the card tags the picture with it. */
data class CouponInfo(val amount: String, val condition: String = "", private val showTag: Boolean = true) {
    fun shouldShowTag(): Boolean = showTag && amount.isNotEmpty()
}
