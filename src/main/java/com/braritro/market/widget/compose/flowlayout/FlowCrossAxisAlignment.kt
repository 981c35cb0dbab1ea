/*
 * Names the three cross-axis alignments a flow layout can choose from.
 */
package com.braritro.market.widget.compose.flowlayout

enum class FlowCrossAxisAlignment {
    Center,
    Start,
    End
}
