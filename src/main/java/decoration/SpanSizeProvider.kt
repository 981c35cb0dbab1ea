package decoration

import com.braritro.market.view.cardlist.divider.CardDividerConfig

/**
 * The side margins of a list row (a CardSpanSizeLookup's; its position and item), else the default.
 * Implement any one of the names: each of the others reaches it.
 */
interface SpanSizeProvider {
    fun getDividerConfig(position: Int, current: Any, default: CardDividerConfig): CardDividerConfig = getConfig(position, current, default)

    fun getConfig(position: Int, current: Any, default: CardDividerConfig): CardDividerConfig = provide(position, current, default)

    fun provide(position: Int, current: Any, default: CardDividerConfig): CardDividerConfig = getDividerConfig(position, current, default)
}
