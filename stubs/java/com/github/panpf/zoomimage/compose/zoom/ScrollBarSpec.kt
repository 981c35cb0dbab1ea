package com.github.panpf.zoomimage.compose.zoom

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Stand-in for zoomimage's scroll bar look (no registry serves the library); the stand-in draws no bar. */
data class ScrollBarSpec(val size: Dp = 3.dp)
