package com.braritro.market.view.feed

import com.braritro.market.model.Topic

/** The topics of a feed were changed (by its author or a moderator). */
data class TopicsChangedEvent(val feedId: String, val topics: List<Topic>)
