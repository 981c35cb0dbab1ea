package com.braritro.market.view.product

/**
 * One rated aspect of a product rating: its key, name and the words for its score (0 to 10; the
 * five words cover two points each: 1-2, 3-4, 5-6, 7-8, 9-10).
 */
class RatingBarData(val key: String, val name: String, vararg val pointTexts: String) {
    fun getPointText(point: Number): String {
        val score = point.toFloat()
        if (score <= 0f || pointTexts.isEmpty()) return "未评分"
        val index = ((kotlin.math.ceil(score) - 1) / 2).toInt().coerceIn(0, pointTexts.lastIndex)
        return pointTexts[index]
    }
}

/** The aspects that a product of a kind is rated on ("1": phones and tablets). */
object ProductGlobalData {
    private val phoneItems = listOf(
        RatingBarData("appearance", "外观", "很差", "较差", "一般", "好看", "惊艳"),
        RatingBarData("performance", "性能", "卡顿", "较慢", "够用", "流畅", "强劲"),
        RatingBarData("battery", "续航", "很短", "较短", "一般", "持久", "超长"),
        RatingBarData("camera", "拍照", "很差", "较差", "一般", "清晰", "出色"),
        RatingBarData("screen", "屏幕", "很差", "较差", "一般", "细腻", "出色"),
    )

    @JvmStatic
    fun getRatingDataList(type: String): MutableList<RatingBarData> = if (type == "1") phoneItems.toMutableList() else mutableListOf()
}
