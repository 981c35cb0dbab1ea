package com.braritro.market.manager

import com.braritro.market.ThemeManager
import com.braritro.market.model.ConfigPage
import com.google.gson.reflect.TypeToken

/**
 * The main screen's entrances kept on the device: the user's config pages (the home channels and
 * tabs) and the post button's message from the remote configuration.
 */
object EntranceItem {

    private const val KEY_CONFIG_PAGES = "main_config_pages"

    /** What the post button shows: its label and its two colours. */
    class ChatMessage(val text: String, val primaryColor: Int?, val secondaryColor: Int?)

    @JvmStatic
    fun saveConfigPages(pages: List<ConfigPage>) {
        ThemeManager.getAppSetting().preferences.edit()
            .putString(KEY_CONFIG_PAGES, ApiManager.getInstance().gson.toJson(pages)).apply()
    }

    @JvmStatic
    fun getConfigPages(): List<ConfigPage> {
        val json = ThemeManager.getAppSetting().preferences.getString(KEY_CONFIG_PAGES, null) ?: return emptyList()
        return ApiManager.getInstance().gson.fromJson(json, object : TypeToken<List<ConfigPage>>() {}.type)
    }

    /** The stored pages as the bottom bar's server data. */
    @JvmStatic
    fun homeNavigationServerData(): NavigationItem = NavigationItem(getConfigPages())

    /** The post button's message ("mainPostButton" of the remote configuration), or null. */
    @JvmStatic
    fun getChatMessage(): ChatMessage? {
        val json = ThemeManager.getAppSetting().config.optJSONObject("mainPostButton") ?: return null
        fun color(key: String) = json.optString(key).takeIf { it.isNotEmpty() }?.let { android.graphics.Color.parseColor(it) }
        return ChatMessage(json.optString("text"), color("primaryColor"), color("secondaryColor"))
    }
}
