package decoration

import com.braritro.market.view.cardlist.divider.CardDividerConfig

/** The side margins of a list row (its position and item), else the default. Implement either name. */
interface SpanSizeProvider {
    fun getConfig(position: Int, current: Any, default: CardDividerConfig): CardDividerConfig = provide(position, current, default)

    fun provide(position: Int, current: Any, default: CardDividerConfig): CardDividerConfig = getConfig(position, current, default)
}
