/*
 * Enumerates two zoom modes, FIX and CONTENT, as plain constants carrying no data.
 */
package com.braritro.market.view.chart

enum class ZoomType {
    FIX, CONTENT
}
