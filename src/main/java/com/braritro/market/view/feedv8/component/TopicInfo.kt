package com.braritro.market.view.feedv8.component

/** A recommended topic: its name and why it is recommended. */
data class TopicInfo(val name: String, val type: TopicRecommendType) {
    val title: String get() = name
}
