/*
 * Names the two directions, horizontal or vertical, a flow layout can run.
 */
package com.braritro.market.widget.compose.flowlayout

enum class LayoutOrientation {
    Horizontal,
    Vertical
}
