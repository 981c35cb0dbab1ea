package events

import com.braritro.market.event.ContactAction

/**
 * The user changed how they follow a contact (uid): FOLLOW tells that they stopped following it,
 * SPECIAL_FOLLOW that its special follow was set or cleared (isSpecial); isCanceled: the change
 * was called off. A handler that has dealt with it marks it consumed.
 */
data class ContactFollowEvent(
    val uid: String,
    val action: ContactAction,
    val isCanceled: Boolean,
    val isSpecial: Boolean = false,
) {
    var isConsumed: Boolean = false
}
