/*
 * Five contact list kinds, with ordinals in the order written.
 */
package com.braritro.market.viewholder

enum class ContactListType {
    RECENT,
    FOLLOW,
    FRIEND,
    FANS,
    SPECIAL
}
