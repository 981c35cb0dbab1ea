/*
 * Temporarily rewrites two private static fields of Material's tab code through reflection, the
 * minimum scrollable tab width and the horizontal text padding, and builds a scrollable tab row on
 * top of them. Each override is a DisposableEffect that saves the field's current value, writes
 * the new one, and writes the saved value back on dispose. Because the fields are static, any tab
 * row shown while an override is active sees the same values. A separate layout modifier places a
 * tab indicator that slides between neighbouring tabs according to a signed fraction.
 */
package com.braritro.market.view.feedv8.tablayout

import android.text.TextUtils
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import kotlin.math.max
import kotlin.math.min
import theme.tabSelectedTextColor
import theme.tabTextColor

/**
 * Default text padding, exposed through getTabPadding and used as the default tabPadding of
 * CoolapkTabLayout.
 */
private val tabPadding = 8.dp

// Overrides Material's private minimum tab width through reflection while this effect is active.
@Composable
fun ApplyTabMiniWidth(tabMiniWidth: Dp) {
    // Looked up once per call site; runCatching turns a missing class or field into null, so the
    // effect below does nothing.
    val tabMinWidthField = remember {
        runCatching {
            Class.forName("androidx.compose.material.TabRowKt")
                .getDeclaredField("ScrollableTabRowMinimumTabWidth")
                .apply { isAccessible = true }
        }.getOrNull()
    }
    // Keyed on the width, so a new value first disposes the previous effect, which restores the
    // earlier value, and only then reads and overwrites it again.
    DisposableEffect(tabMiniWidth) {
        // With no field there is nothing to save or restore, so dispose is empty.
        if (tabMinWidthField == null) {
            return@DisposableEffect object : DisposableEffectResult {
                override fun dispose() {
                }
            }
        }
        // The receiver is null because the field is static.
        val old = tabMinWidthField.get(null)
        // If the write fails, the value stays as read, and dispose writes back that same value.
        runCatching { tabMinWidthField.set(null, tabMiniWidth.value) }
        object : DisposableEffectResult {
            override fun dispose() {
                runCatching { tabMinWidthField.set(null, old) }
            }

        }
    }
}

// Overrides Material's private horizontal text padding of tabs through reflection while this effect is active.
@Composable
fun ApplyTabPadding(tabPadding: Dp) {
    // Same reflective lookup as in ApplyTabMiniWidth, here for the text padding field.
    val horizontalTextPaddingField = remember {
        runCatching {
            Class.forName("androidx.compose.material.TabKt")
                .getDeclaredField("HorizontalTextPadding")
                .apply { isAccessible = true }
        }.getOrNull()
    }
    // Keyed on the padding, so a change restores the previous value before the new one is written.
    DisposableEffect(tabPadding) {
        if (horizontalTextPaddingField == null) {
            return@DisposableEffect object : DisposableEffectResult {
                override fun dispose() {
                }
            }
        }
        // The previous padding is kept so dispose can restore it. A JVM that refuses to write the
        // final field (not Android's) leaves the padding as it is.
        val old = horizontalTextPaddingField.get(null)
        runCatching { horizontalTextPaddingField.set(null, tabPadding.value) }
        object : DisposableEffectResult {
            override fun dispose() {
                runCatching { horizontalTextPaddingField.set(null, old) }
            }

        }
    }
}

fun getTabPadding(): Dp {
    return tabPadding
}

/**
 * Default for tabMiniWidth.
 */
private val tabMinWidth = 48.dp

/**
 * Draws tabCount tabs with selection-dependent styling and an optional badge after each label.
 * selectedTab must lie in 0 until tabCount, because the default indicator reads it[selectedTab]
 * from the tab positions.
 */
@Composable
fun CoolapkTabLayout(
    selectedTab: Int,
    tabCount: Int,
    text: (Int) -> String,
    onClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
    badge: ((Int) -> String?)? = null,
    edgePadding: Dp = TabRowDefaults.ScrollableTabRowPadding,
    unselectedFontSize: TextUnit = 16.sp,
    selectedFontSize: TextUnit = 18.sp,
    unselectedColor: Color = MaterialTheme.colors.tabTextColor,
    selectedColor: Color = MaterialTheme.colors.tabSelectedTextColor,
    unselectedFontWeight: FontWeight = FontWeight.Normal,
    selectedFontWeight: FontWeight = FontWeight.Bold,
    unselectedFontStyle: FontStyle = FontStyle.Normal,
    selectedFontStyle: FontStyle = FontStyle.Normal,
    fontFamily: FontFamily? = FontFamily.Default,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    tabPadding: Dp = getTabPadding(),
    tabMiniWidth: Dp = tabMinWidth,
    indicator: @Composable (tabPositions: List<TabPosition>) -> Unit = {
        TabRowDefaults.Indicator(
            modifier = Modifier.tabIndicatorOffset(it[selectedTab]),
        )
    },
) {
    // Both overrides are declared before the row, so they are active for as long as this layout
    // stays composed.
    ApplyTabPadding(tabPadding)
    ApplyTabMiniWidth(tabMiniWidth)
    // The transparent background lets whatever is behind the layout show through.
    ScrollableTabRow(
        selectedTabIndex = selectedTab,
        modifier = modifier,
        backgroundColor = Color.Transparent,
        edgePadding = edgePadding,
        indicator = indicator,
        divider = { TabRowDefaults.Divider() },
    ) {
        // A tabCount of zero produces no tabs.
        repeat(tabCount) { index ->
            val selected = selectedTab == index
            // The interaction source is remembered per index, so each tab keeps its own across
            // recompositions.
            Tab(
                modifier = Modifier.zIndex(1f),
                selected = selected,
                onClick = {
                    onClick(index)
                },
                interactionSource = remember { MutableInteractionSource() },
                text = {
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        val textStr = text(index)
                        Text(
                            text = textStr,
                            color = if (selected) selectedColor else unselectedColor,
                            fontSize = if (selected) selectedFontSize else unselectedFontSize,
                            fontStyle = if (selected) selectedFontStyle else unselectedFontStyle,
                            fontWeight = if (selected) selectedFontWeight else unselectedFontWeight,
                            fontFamily = fontFamily,
                            letterSpacing = letterSpacing,
                            modifier = Modifier.alignByBaseline(),
                        )
                        // Decides whether to show the badge. null hides it, and a string that is
                        // not all digits is always shown. An all-digit string is shown only when
                        // it parses to more than zero, so "0" is hidden and "5" shows as "(5)". A
                        // digit string too large for Int parses to null, counts as 0 and is
                        // hidden.
                        val badgeText = badge?.invoke(index)
                        if (badgeText != null
                            && (!TextUtils.isDigitsOnly(badgeText)
                                    || (badgeText.toIntOrNull() ?: 0) > 0)
                        ) {
                            // The badge is 3 sp smaller than the label: 18sp selected gives 15sp,
                            // 16sp unselected gives 13sp. Baseline alignment keeps it on the
                            // label's text line.
                            Text(
                                text = "($badgeText)",
                                color = if (selected) selectedColor else unselectedColor,
                                fontSize = ((if (selected) selectedFontSize else unselectedFontSize).value - 3.sp.value).sp,
                                fontWeight = if (selected) selectedFontWeight else unselectedFontWeight,
                                fontFamily = fontFamily,
                                modifier = Modifier.alignByBaseline(),
                            )
                        }
                    }
                },
            )
        }
    }
}

/**
 * Lays out the indicator across the full available width and offsets it horizontally. A positive
 * fraction moves it toward the next tab and a negative one toward the previous tab.
 */
fun Modifier.viewPagerTabIndicatorOffset(
    tabPositions: List<TabPosition>,
    indicatorWidth: Dp = 0.dp,
    indicatorPadding: Dp = 16.dp,
    marginBottom: Dp = 0.dp,
    targetTabPosition: Int,
    fraction: Float,
) = layout { measurable, constraints ->
    if (tabPositions.isEmpty()) {
        // If there are no tabs, place the indicator at the start and give it a width equal to
        // the max width.
        layout(constraints.maxWidth, 0) {}
    } else {
        // A target past the end is clamped to the last tab. A negative target gives index -1 and
        // throws.
        val currentTabPosition = tabPositions[min(tabPositions.lastIndex, targetTabPosition)]
        // At either end the neighbour is null, and the indicator then stays on the current tab.
        val previousTabPosition =
            tabPositions.getOrNull(min(tabPositions.lastIndex, targetTabPosition) - 1)
        val nextTabPosition =
            tabPositions.getOrNull(min(tabPositions.lastIndex, targetTabPosition) + 1)
        // An explicit positive width wins. Otherwise a 100dp tab with 16dp padding gives an 84dp
        // indicator.
        val indicatorWidthValue =
            if (indicatorWidth > 0.dp) indicatorWidth else currentTabPosition.width - indicatorPadding
        val indicatorOffset: Int
        // Interpolates between the centred positions. Example: current tab left 0, width 100; next
        // tab left 100, width 80; indicator 40. The start is 0+50-20=30, the end is 100+40-20=120,
        // and fraction 0.5 gives 75dp, rounded to pixels.
        if (fraction > 0f && nextTabPosition != null) {
            indicatorOffset = lerp(
                (currentTabPosition.left + currentTabPosition.width / 2 - indicatorWidthValue / 2),
                (nextTabPosition.left + nextTabPosition.width / 2 - indicatorWidthValue / 2),
                fraction
            ).roundToPx()
        } else if (fraction < 0f && previousTabPosition != null) {
            // The fraction is negated so that lerp receives a value from 0 to 1.
            indicatorOffset = lerp(
                (currentTabPosition.left + currentTabPosition.width / 2 - indicatorWidthValue / 2),
                (previousTabPosition.left + previousTabPosition.width / 2 - indicatorWidthValue / 2),
                -fraction
            ).roundToPx()
        } else {
            // A zero fraction, or no neighbour in that direction, centres the indicator on the
            // current tab.
            indicatorOffset =
                (currentTabPosition.left + currentTabPosition.width / 2 - indicatorWidthValue / 2).roundToPx()
        }
        // Forces the indicator to exactly the computed width, with any height up to the available
        // maximum.
        val placeable = measurable.measure(
            Constraints(
                minWidth = indicatorWidthValue.roundToPx(),
                maxWidth = indicatorWidthValue.roundToPx(),
                minHeight = 0,
                maxHeight = constraints.maxHeight,
            )
        )
        layout(
            constraints.maxWidth, max(placeable.height, constraints.minHeight)
        ) {
            // The vertical position pushes the indicator to the bottom of the minimum height, and
            // marginBottom lifts it from there. Example: minHeight 48px and height 6px give y 42.
            // placeRelative mirrors the x offset in right-to-left layouts.
            placeable.placeRelative(
                indicatorOffset,
                max(constraints.minHeight - placeable.height, 0) - marginBottom.roundToPx()
            )
        }
    }
}
