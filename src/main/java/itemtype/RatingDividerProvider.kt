package itemtype

/** The rating lists' row spacing, under the name the topic pages use. */
typealias RatingDividerProvider = recycler.RatingDividerProvider
