package com.braritro.market.view.feed.reply.viewModel

/**
 * The orders and filters of a feed's reply list: the shown text and what the reply list asks the
 * server (list type, folded replies only, the author's replies only).
 */
enum class FilterArgsV13(val text: String, val listType: String, val blockStatus: Int = 0, val fromAuthor: Int = 0) {
    RECENT_REPLY("最近回复", "lastupdate_desc"),
    DATELINE_DESC("最新发布", "dateline_desc"),
    AUTHOR("只看楼主", "", fromAuthor = 1),
    POPULAR("热门回复", "popular"),
    BLOCKED("折叠的回复", "", blockStatus = 1)
}
