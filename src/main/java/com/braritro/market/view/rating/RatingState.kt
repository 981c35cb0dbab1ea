package com.braritro.market.view.rating

/**
 * Enumerates four rating states: Rated, Ratable, FirstRate and UnRatable.
 */
enum class RatingState {
    Rated,
    Ratable,
    FirstRate,
    UnRatable
}
