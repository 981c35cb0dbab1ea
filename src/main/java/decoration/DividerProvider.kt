package decoration

import com.braritro.market.view.cardlist.divider.DividerDefaults

/**
 * The divider under a list row (rawPosition, its item and the next one): null keeps the list's
 * default gap, DividerDefaults.empty() leaves none. Implement either name.
 */
interface DividerProvider {
    fun getDivider(rawPosition: Int, current: Any?, next: Any?): DividerDefaults? = provide(rawPosition, current, next)

    fun provide(rawPosition: Int, current: Any?, next: Any?): DividerDefaults? = getDivider(rawPosition, current, next)
}
