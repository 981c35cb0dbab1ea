package events

import com.braritro.market.model.Entity
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig

/** The composer posted a feed (part and config are what it was written from). */
class FeedSubmitEvent(val feed: Feed, val multiPart: FeedMultiPart, val uiConfig: FeedUIConfig)

/** The composer posted something other than a feed (a goods ranking, an album...). */
class EntitySubmitEvent(val entity: Entity, val multiPart: FeedMultiPart, val uiConfig: FeedUIConfig)

/** A feed that was uploaded in the background was posted. */
class FeedPostedEvent(val feed: Feed, val multiPart: FeedMultiPart, val uiConfig: FeedUIConfig)

/** Something other than a feed that was uploaded in the background was posted. */
class EntityPostedEvent(val entity: Entity, val multiPart: FeedMultiPart, val uiConfig: FeedUIConfig)
