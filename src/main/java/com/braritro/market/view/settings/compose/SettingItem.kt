/*
 * Models settings rows as three sealed variants that share a key and title, and renders a list of
 * them in a LazyColumn keyed by that key. A tap on a row is routed by variant: a switch row
 * reports the flipped value through onToggle, a list row opens its dropdown, and any other row
 * goes to onClick. Apart from each row's menu flag, the composable holds no preference state, so
 * the caller must supply new items for a change to show.
 */
package com.braritro.market.view.settings.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.braritro.market.view.goodsRanking.LocalThemeColors

/** A row of a Compose settings page, known by its preference key. */
sealed class SettingItem(val key: String, val title: String) {
    /** A row that opens something; value is shown at its end. */
    class ClickableItem(key: String, title: String, val value: String?) : SettingItem(key, title)

    /** An on/off preference. */
    class SwitchSetting(key: String, title: String, val checked: Boolean) : SettingItem(key, title)

    /** A preference with one value out of entries. */
    class ListSetting(key: String, title: String, val value: String, val entries: List<String>) : SettingItem(key, title)
}

/** The rows of a settings page: a tap, a switch or a choice goes to the page's handlers. */
@Composable
fun SettingsListContent(
    items: List<SettingItem>,
    onClick: (SettingItem) -> Unit,
    onToggle: (SettingItem.SwitchSetting, Boolean) -> Unit,
    onValueChange: (SettingItem.ListSetting, String) -> Unit,
) {
    val colors = LocalThemeColors.current
    LazyColumn {
        // LazyColumn rejects duplicate keys, so each key must be unique in the list. Keying also
        // keeps each row's remembered menu flag with its item when the list changes.
        items(items, key = { it.key }) { item ->
            var menu by remember { mutableStateOf(false) }
            Row(
                Modifier.fillMaxWidth().clickable {
                    // For a switch row, both the row tap and the Switch itself report the opposite
                    // of checked. Both rely on checked reflecting the stored value.
                    when (item) {
                        is SettingItem.SwitchSetting -> onToggle(item, !item.checked)
                        is SettingItem.ListSetting -> menu = true
                        else -> onClick(item)
                    }
                }.padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weighted title takes the spare width, pushing the value, switch or dropdown
                // to the row's end.
                Text(item.title, Modifier.weight(1f), color = colors.textPrimary)
                when (item) {
                    is SettingItem.ClickableItem -> item.value?.let { Text(it, color = colors.textSecondary) }
                    is SettingItem.SwitchSetting -> Switch(item.checked, { onToggle(item, it) })
                    is SettingItem.ListSetting -> Column {
                        Text(item.value, color = colors.textSecondary)
                        // The menu is anchored in the column under the current value. Picking an
                        // entry closes it before calling onValueChange, and dismissing closes it
                        // with no call.
                        DropdownMenu(menu, { menu = false }) {
                            item.entries.forEach { entry ->
                                DropdownMenuItem({ menu = false; onValueChange(item, entry) }) { Text(entry) }
                            }
                        }
                    }
                }
            }
            // Each row ends with a divider in the theme's divider colour.
            Divider(color = colors.divider)
        }
    }
}
