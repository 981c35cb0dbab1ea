/*
 * Tags each suggestion's source; descriptions appear in recommendation logs.
 */
package com.braritro.market.view.feedv8.component

enum class TopicRecommendType(
        val description: String
) {
    Recommend("运营推荐话题"),
    History("最近添加话题"),
    Hot("热门话题"),
    Keywords("关键词话题")
}
