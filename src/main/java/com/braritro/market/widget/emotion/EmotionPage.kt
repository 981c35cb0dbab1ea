package com.braritro.market.widget.emotion

/** A page of the panel's pager: its emotions, its group's name, its index in the group and the group's page count. */
data class EmotionPage(val emotionList: List<EmotionItem>, val name: String, val index: Int, val size: Int)
