package decoration

import com.braritro.market.view.cardlist.divider.CardDividerConfig

/** Says the card margins of a list's row (a CardSpanSizeLookup's): the default, or its own. */
interface SpanSizeProvider {
    fun getDividerConfig(position: Int, current: Any, default: CardDividerConfig): CardDividerConfig
}
