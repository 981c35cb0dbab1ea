/*
 * Lists three privacy documents as clickable settings and opens the matching web page when one is
 * tapped. createSettingItems supplies the rows, keyed by string, and handleSettingClick maps each
 * key to a URL and a page title. It passes them, with the host activity, to
 * UserActionHelper.openUrl. Only clickable items are created, so the toggle and list-change
 * callbacks have nothing to handle.
 */
package com.braritro.market.view.settings

import com.braritro.market.manager.UserActionHelper
import com.braritro.market.util.StringUtils
import com.braritro.market.view.settings.compose.ComposeSettingsFragment
import com.braritro.market.view.settings.compose.SettingItem

class PrivacyUrlFragment : ComposeSettingsFragment() {

    /**
     * Each key here must match a branch in handleSettingClick; an item whose key has no branch does
     * nothing when clicked.
     */
    override fun createSettingItems(): List<SettingItem> {
        return listOf(
            SettingItem.ClickableItem(
                key = "privacy_policy",
                title = "示例市场隐私保护政策",
                value = null
            ),
            SettingItem.ClickableItem(
                key = "third_party_sdk",
                title = "第三方SDK信息共享清单",
                value = null
            ),
            SettingItem.ClickableItem(
                key = "personal_info_collection",
                title = "个人信息收集清单",
                value = null
            )
        )
    }


    override fun handleSettingClick(item: SettingItem) {
        // requireActivity throws if the fragment is not attached to an activity, so clicks must
        // arrive while it is attached.
        when (item.key) {
            "privacy_policy" -> {
                // Only this entry takes its address from StringUtils; the other two use fixed
                // URLs.
                val url = StringUtils.privacyPolicyUrl()
                UserActionHelper.openUrl(requireActivity(), url, "隐私政策")
            }
            "third_party_sdk" -> {
                UserActionHelper.openUrl(requireActivity(), "https://m.appmarket.example/mp/user/privacyThirdSdk","第三方SDK信息共享清单")
            }
            "personal_info_collection" -> {
                UserActionHelper.openUrl(requireActivity(), "https://m.appmarket.example/mp/user/privacyExplain","个人信息收集清单")
            }
        }
    }

    override fun handleSettingToggle(item: SettingItem.SwitchSetting, newValue: Boolean) {
        // 不需要实现
    }

    override fun handleSettingValueChange(item: SettingItem.ListSetting, newValue: String) {
        // 不需要实现
    }
}
