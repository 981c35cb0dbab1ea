package com.braritro.market.view.chart

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The parts of the chart screen's bar: the space of the status bar on top, and the close icon. */
object ChartAppBar {
    @Composable
    fun topBar() {
        Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
    }

    @Composable
    fun navigationIcon() {
        Icon(Icons.Filled.Close, contentDescription = "关闭")
    }
}
