/*
 * Lists the selectable chart periods with their one-character display labels.
 */
package com.braritro.market.view.chart

/**
 * 周期类型：日/周/月
 */
enum class PeriodType(val displayName: String) {
    DAY("日"),
    WEEK("周"),
    MONTH("月")
}
