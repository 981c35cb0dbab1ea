/*
 * Column-style measure policy: children are measured at their natural height, stacked top to
 * bottom at x = 0, and the layout always takes the full maximum width.
 */
package com.braritro.market.view.goodsRanking

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import kotlin.ranges.coerceAtLeast

private object ChildPlacementPolicy: MeasurePolicy {

    // Stacks children vertically; leftover height is inserted above the last child.
    private fun placeChildren(
        placeables: List<Placeable>,
        extra: Int,
        scope: Placeable.PlacementScope
    ) {
        var y = 0
        for (p in placeables) {
            if (placeables.last() == p) {
                y += extra
            }
            with(scope) { p.placeRelative(x = 0, y = y) }
            y += p.height
        }
    }

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        val placeables = measurables.map {
            // Dropping minHeight lets each child keep its own height, so the parent's minimum is
            // met by the gap rather than by stretching children.
            val c = constraints.copy(minHeight = 0)
            it.measure(c)
        }
        val h = placeables.sumOf { it.height }
        // With minHeight 300 and children of 100 and 80, the gap is 120 and the last child sits at
        // y = 220; taller content gives 0.
        val extra = (constraints.minHeight - h).coerceAtLeast(0)
        val w = constraints.maxWidth
        val oh = h + extra
        return layout(w, oh) {
            placeChildren(placeables, extra, this)
        }
    }
}
