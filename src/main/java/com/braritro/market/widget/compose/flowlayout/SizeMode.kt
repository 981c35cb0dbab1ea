/*
 * Names the two sizing modes, Wrap and Expand, a flow layout can use.
 */
package com.braritro.market.widget.compose.flowlayout

enum class SizeMode {
    Wrap,
    Expand
}
