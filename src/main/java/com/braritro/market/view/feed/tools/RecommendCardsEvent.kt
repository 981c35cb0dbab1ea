package com.braritro.market.view.feed.tools

import com.braritro.market.model.Entity

/** The recommended cards loaded for a feed of the list, to be put in after it. */
class RecommendCardsEvent(val feedId: String, val cards: List<Entity>)
