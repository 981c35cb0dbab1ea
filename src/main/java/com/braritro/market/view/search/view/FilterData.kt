package com.braritro.market.view.search.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.view.goodsRanking.LocalThemeColors
import com.braritro.market.view.goodsRanking.ThemeColors

/** One choice of a filter: the label shown and the value (key) it stands for. */
data class FilterDataItem(val label: String, val value: String) {
    val title get() = label
    val key get() = value
}

/** A filter of a list: its title, its choices, the value chosen now and the default one. */
data class FilterData(
    val title: String,
    val items: List<FilterDataItem>,
    val currentValue: String,
    val defaultValue: String,
)

internal val ThemeColors.normalColor get() = textPrimary
internal val ThemeColors.dividerColor get() = divider
internal val ThemeColors.backgroundColor get() = surface

/** A choice of the full filter panel; the chosen one (its key) in the accent colour. */
@Composable
internal fun filterItemCell(modifier: Modifier, item: FilterDataItem, key: String) {
    FilterDataItemCell(modifier, item, key)
}
