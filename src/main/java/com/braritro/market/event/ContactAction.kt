/*
 * Kinds of contact action: a plain follow or a special follow.
 */
package com.braritro.market.event

enum class ContactAction {
    FOLLOW, SPECIAL_FOLLOW
}
