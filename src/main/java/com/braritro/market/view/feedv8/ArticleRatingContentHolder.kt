package com.braritro.market.view.feedv8

import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitHost

/**
 * A product rating written as an article: the rating's product and stars on top (the article
 * editor's product header), then paragraphs and pictures.
 */
class ArticleRatingContentHolder(host: MultiSubmitHost) : ArticleFeedContentHolder2(host) {
    override fun canSubmit(): Boolean = multiPart.ratingScore1() > 0 && super.canSubmit()
}
