package com.braritro.market.widget.compose

import androidx.compose.ui.graphics.Color
import com.braritro.market.view.main.navigation.BottomBatStyle

/** A tab of the main screen's bottom bar: its title, icon (or the server's icons) and style. */
data class NavigationBarItem(
    val title: String,
    val iconRes: Int,
    val style: BottomBatStyle,
    val iconUrl: String?,
    val selectedIconUrl: String?,
)

/** The bottom bar's post button: its icon, its colours and label from the server (none by default). */
data class NavigationBarState(
    val iconRes: Int,
    val primaryColor: Color? = null,
    val secondaryColor: Color? = null,
    val label: String = "",
)
